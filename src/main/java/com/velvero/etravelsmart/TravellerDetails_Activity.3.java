package com.velvero.etravelsmart;
import static android.Manifest.permission.READ_PHONE_STATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class TravellerDetails_Activity extends AppCompatActivity implements View.OnClickListener{

    private String address_str = "";
    private EditText buslayout_mbno_editext,buslayout_passenger1_fname_edittext,buslayout_passenger1_age_edittext;
    private String state_str = null;
    private ETravelSmartDataBase db;
    private String city_str = null;
    private String secureMobileNumber_str = "";
    private String totalRewards_str = "";
    private TextView buslayout_passenger2_fare, buslayout_passenger2_osctext,buslayout_passenger3_fare, buslayout_passenger3_osctext,buslayout_passenger4_fare, buslayout_passenger4_osctext,buslayout_passenger5_fare, buslayout_passenger5_osctext,buslayout_passenger6_fare,buslayout_passenger6_osctext,buslayout_passenger1_fare,buslayout_passenger1_osctext,buslayout_passenger1_seatno,buslayout_passenger2_seatno,buslayout_passenger3_seatno,buslayout_passenger4_seatno,buslayout_passenger5_seatno,buslayout_passenger6_seatno;
    private String balanceAmount_str = "";
    private String pinCode_str = null;
    private String phoneNumber_str = "";
    ImageView buslayout_passenger1_male_button, buslayout_passenger1_female_button;
    private EditText buslayout_passenger2_fname_edittext, buslayout_passenger2_age_edittext,buslayout_passenger3_fname_edittext, buslayout_passenger3_age_edittext,buslayout_passenger4_fname_edittext, buslayout_passenger4_age_edittext,buslayout_passenger5_fname_edittext, buslayout_passenger5_age_edittext,buslayout_passenger6_fname_edittext, buslayout_passenger6_age_edittext;
    private ImageView buslayout_passenger2_male_button, buslayout_passenger2_female_button,buslayout_passenger3_male_button, buslayout_passenger3_female_button,buslayout_passenge6_male_button,buslayout_passenger5_male_button, buslayout_passenger5_female_button,buslayout_passenger4_male_button, buslayout_passenger4_female_button,buslayout_passenger6_female_button;
    private String psg1_fname_str = "",psg1_lname_str = "",psg1_age_str = "",psg1_gender_str = "", psg2_fname_str = "",psg2_lname_str = "",psg2_age_str = "",psg2_gender_str = "";
    private String psg3_fname_str = "",psg3_lname_str = "",psg3_age_str = "",psg3_gender_str = "", psg4_fname_str = "",psg4_lname_str = "",psg4_age_str = "",psg4_gender_str = "";
    private String psg5_fname_str = "",psg5_lname_str = "",psg5_age_str = "",psg5_gender_str = "", psg6_fname_str = "",psg6_lname_str = "",psg6_age_str = "",psg6_gender_str = "";
    String gender1=null;
    String gender2=null;
    String gender3=null;
    String gender4=null;
    String gender5=null;
    String gender6=null;

    /**
     * Copies the saved user profile into fields, the mobile field and shared preferences. The
     * column indexes depend on the column order of read_userprofile_data; if that order changes,
     * these reads pick up the wrong values.
     */
    private void getuserprofiledata() {
        db.OpenDataBase();
        Cursor cursor = db.read_userprofile_data();
        if (cursor != null) {
            if ((cursor.getCount() != 0)) {
                if ((cursor.moveToFirst())) {
                    // Every row is visited and each one overwrites the fields, so with several
                    // rows the last row wins. An empty or null cursor leaves all fields unchanged.
                    do {
                        phoneNumber_str = cursor.getString(4);
                        secureMobileNumber_str = cursor.getString(10);
                        balanceAmount_str = cursor.getString(16);
                        totalRewards_str = cursor.getString(17);
                        address_str = cursor.getString(29);
                        state_str = cursor.getString(31);
                        city_str = cursor.getString(18);
                        pinCode_str = cursor.getString(7);
                        // The stored number may be the literal text "null", so that value is
                        // treated the same as a missing number and the field is not overwritten.
                        if (phoneNumber_str != null && !phoneNumber_str.equals("") && !phoneNumber_str.equals("null")) {
                            buslayout_mbno_editext.setText(phoneNumber_str);
                        }
                        // Mode 0 is MODE_PRIVATE. Other screens read these values by the exact
                        // keys, spelling included, so renaming a key cuts them off.
                        SharedPreferences.Editor editor = getSharedPreferences("EPAYLATER", 0).edit();
                        editor.putString("walletAmmount", balanceAmount_str);
                        editor.putString("securenumber", secureMobileNumber_str);
                        editor.apply();
                    } while ((cursor.moveToNext()));
                }
            }
            // The cursor is closed before the database it reads from.
            cursor.close();
        }
        db.CloseDataBase();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. onbackmethod then sets the exit
        // animation, which has to follow a finish call to take effect.
        super.onBackPressed();
        onbackmethod();
    }

    private void onbackmethod() {
        finish();
        // This must run right after finish() so the slide applies to this exit.
        overridePendingTransition(R.anim.left_in,R.anim.right_out);
    }

    @Override
    public void onClick(View v) {

        // Each pair of buttons shows the choice with its images: male/female1 means male is
        // selected, male1/female means female is selected. The images and psgN_gender_str always
        // change together, except in the gender "1" branch below. The checks are separate ifs, but
        // a view matches at most one of them.
        if (v==buslayout_passenger1_male_button){

            // gender1 must be set before this button can be tapped, or equals throws. When it is
            // "1", tapping male keeps this passenger female and leaves the images unchanged. The
            // same rule applies to passengers 2 to 6 below.
            if (gender1.equals("1"))
            {
                psg1_gender_str = "F";
            }

            else{
                buslayout_passenger1_male_button.setImageResource(R.drawable.male);
                buslayout_passenger1_female_button.setImageResource(R.drawable.female1);
                psg1_gender_str = "M";}
        }
        if (v==buslayout_passenger1_female_button){
            buslayout_passenger1_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger1_female_button.setImageResource(R.drawable.female);
            psg1_gender_str = "F";
        }
        if (v==buslayout_passenger2_male_button){
            if (gender2.equals("1"))
            {
                psg2_gender_str = "F";
            }

            else{                buslayout_passenger2_male_button.setImageResource(R.drawable.male);
                buslayout_passenger2_female_button.setImageResource(R.drawable.female1);
                psg2_gender_str = "M";}
        }
        if (v==buslayout_passenger2_female_button){
            buslayout_passenger2_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger2_female_button.setImageResource(R.drawable.female);
            psg2_gender_str = "F";
        }
        if (v==buslayout_passenger3_male_button){
            if (gender3.equals("1"))
            {
                psg3_gender_str = "F";
            }

            else{                buslayout_passenger3_male_button.setImageResource(R.drawable.male);
                buslayout_passenger3_female_button.setImageResource(R.drawable.female1);
                psg3_gender_str = "M";}
        }
        if (v==buslayout_passenger3_female_button){
            buslayout_passenger3_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger3_female_button.setImageResource(R.drawable.female);
            psg3_gender_str = "F";}
        if (v==buslayout_passenger4_male_button){
            if (gender4.equals("1"))
            {
                psg4_gender_str = "F";
            }

            else{
                buslayout_passenger4_male_button.setImageResource(R.drawable.male);
                buslayout_passenger4_female_button.setImageResource(R.drawable.female1);
                psg4_gender_str = "M";}
        }
        if (v==buslayout_passenger4_female_button){
            buslayout_passenger4_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger4_female_button.setImageResource(R.drawable.female);
            psg4_gender_str = "F";
        }
        if (v==buslayout_passenger5_male_button){
            if (gender5.equals("1"))
            {
                psg5_gender_str = "F";
            }

            else{
                buslayout_passenger5_male_button.setImageResource(R.drawable.male);
                buslayout_passenger5_female_button.setImageResource(R.drawable.female1);
                psg5_gender_str = "M";}
        }
        if (v==buslayout_passenger5_female_button){
            buslayout_passenger5_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger5_female_button.setImageResource(R.drawable.female);
            psg5_gender_str = "F";
        }
        if (v==buslayout_passenge6_male_button){
            if (gender6.equals("1"))
            {
                psg6_gender_str = "F";
            }

            else{
                buslayout_passenge6_male_button.setImageResource(R.drawable.male);
                buslayout_passenger6_female_button.setImageResource(R.drawable.female1);
                psg6_gender_str = "M";}
        }
        if (v==buslayout_passenger6_female_button){
            buslayout_passenge6_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger6_female_button.setImageResource(R.drawable.female);
            psg6_gender_str = "F";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is set on every resume, not just on create, so the keyboard stays closed when the
        // user comes back to this screen.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
            super.onDestroy();
    }
    String deviceId;
    /**
     * Returns the SHA-1 hex of ANDROID_ID, or of a fallback value. The argument is not read; the
     * activity itself supplies the context.
     */
    private String getDeviceId(TravellerDetails_Activity contact) {
        deviceId= Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Some devices share this ANDROID_ID, so fall back to the IMEI or a random value
        if ("9774d56d682e549c".equals(deviceId)||deviceId==null) {
            // requestPermissions only starts an asynchronous prompt, so on this path deviceId
            // stays null and this call falls through to the random value below. The grant is
            // handled later in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(TravellerDetails_Activity.this,
                    READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
                // Request code 1 must match the case in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(TravellerDetails_Activity.this,new String[]
                        {READ_PHONE_STATE},1);
            } else {
                TelephonyManager phone=(TelephonyManager)
                        getSystemService(Context.TELEPHONY_SERVICE);
                deviceId=phone.getDeviceId();
            }

            if (deviceId==null) {
                // The random value is not stored, so every call that reaches this line hashes a
                // different id.
                deviceId=String.valueOf(new Random().nextLong());
            }
        }
        // The value hashed here is the raw id, never a hash of a hash. The field deviceId keeps
        // the raw id, not this result.
        return getHash(deviceId);
    }
    /**
     * Hex form of the SHA-1 digest: 20 bytes become 40 uppercase hex characters. %02X writes a
     * negative byte as its unsigned value with two digits, so (byte) -1 gives "FF" and 10 gives
     * "0A".
     */
    public String getHash(String string) {
        MessageDigest digest=null;
        try {
            digest=MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] bytes=null;
        try {
            // UTF-8 is fixed so the same id gives the same hash whatever the device's default
            // charset is.
            bytes = digest.digest(string .getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder hash=new StringBuilder();
        for (byte aByte:bytes) {
            hash.append(String.format("%02X",aByte));
        }
        return hash.toString();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty
                if (grantResults.length>0&& grantResults[0]==
                        PackageManager.PERMISSION_GRANTED) {
                    // The permission is checked again before getDeviceId is called on
                    // TelephonyManager, which needs it to be held. If it is still missing, the
                    // prompt is asked again with the same code 1.
                    if (ContextCompat.checkSelfPermission(TravellerDetails_Activity.this,
                            READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(TravellerDetails_Activity.this,new String[]
                                {READ_PHONE_STATE},1);
                    } else {
                        TelephonyManager phone=(TelephonyManager)
                                getSystemService(Context.TELEPHONY_SERVICE);
                        deviceId=phone.getDeviceId();
                        if (deviceId==null) {
                            deviceId=String.valueOf(new Random().nextLong());
                        }
                    }
                } else {
                    Toast.makeText(TravellerDetails_Activity.this,"permission denied",Toast.LENGTH_LONG).show();
                }
            }
    }

    /**
     * Resets all six passengers. Gender becomes "" rather than M or F, while the button images
     * keep their last state until a checkPsgrNGender call or a tap sets them again.
     */
    protected void clearpassengersdata(){
        buslayout_passenger1_fname_edittext.setText("");
        buslayout_passenger1_age_edittext.setText("");
        buslayout_passenger1_seatno.setText("");
        buslayout_passenger1_fare.setText("");
        buslayout_passenger1_osctext.setText("");
        psg1_gender_str = "";
        psg1_age_str = "";
        psg1_fname_str = "";
        psg1_lname_str = "";
        buslayout_passenger2_fname_edittext.setText("");
        buslayout_passenger2_age_edittext.setText("");
        buslayout_passenger2_seatno.setText("");
        buslayout_passenger2_fare.setText("");
        buslayout_passenger2_osctext.setText("");
        psg2_gender_str = "";
        psg2_age_str = "";
        psg2_fname_str = "";
        psg2_lname_str = "";
        buslayout_passenger3_fname_edittext.setText("");
        buslayout_passenger3_age_edittext.setText("");
        buslayout_passenger3_seatno.setText("");
        buslayout_passenger3_fare.setText("");
        buslayout_passenger3_osctext.setText("");
        psg3_gender_str = "";
        psg3_age_str = "";
        psg3_fname_str = "";
        psg3_lname_str = "";
        buslayout_passenger4_fname_edittext.setText("");
        buslayout_passenger4_age_edittext.setText("");
        buslayout_passenger4_seatno.setText("");
        buslayout_passenger4_fare.setText("");
        buslayout_passenger4_osctext.setText("");
        psg4_gender_str = "";
        psg4_age_str = "";
        psg4_fname_str = "";
        psg4_lname_str = "";
        buslayout_passenger5_fname_edittext.setText("");
        buslayout_passenger5_age_edittext.setText("");
        buslayout_passenger5_seatno.setText("");
        buslayout_passenger5_fare.setText("");
        buslayout_passenger5_osctext.setText("");
        psg5_gender_str = "";
        psg5_age_str = "";
        psg5_fname_str = "";
        psg5_lname_str = "";
        buslayout_passenger6_fname_edittext.setText("");
        buslayout_passenger6_age_edittext.setText("");
        buslayout_passenger6_seatno.setText("");
        buslayout_passenger6_fare.setText("");
        buslayout_passenger6_osctext.setText("");
        psg6_gender_str = "";
        psg6_age_str = "";
        psg6_fname_str = "";
        psg6_lname_str = "";
    }

    /**
     * Maps a stored gender code to the buttons and psg1_gender_str. "0" gives M. Any other
     * non-empty value other than the text "null" gives F. Null, empty or "null" fall back to M.
     * Passengers 2 to 6 follow the same rule.
     */
    protected void checkPsgr1Gender(String passenger1Gender) {
        String gender = "M";
        if (passenger1Gender != null && passenger1Gender.length()>0 && !passenger1Gender.equals("null") && !passenger1Gender.equals("")) {
            if(passenger1Gender.equals("0")) {
                gender = "M";
            }else {
                gender = "F";
            }
        }

        if(gender.equalsIgnoreCase("M")) {
            buslayout_passenger1_male_button.setImageResource(R.drawable.male);
            buslayout_passenger1_female_button.setImageResource(R.drawable.female1);
            psg1_gender_str = "M";
        }else if(gender.equalsIgnoreCase("F")){
            buslayout_passenger1_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger1_female_button.setImageResource(R.drawable.female);
            psg1_gender_str = "F";
        }else {
            buslayout_passenger1_male_button.setImageResource(R.drawable.male);
            buslayout_passenger1_female_button.setImageResource(R.drawable.female1);
            psg1_gender_str = "M";
        }

    }

    protected void checkPsgr2Gender(String passenger2Gender) {
        String gender = "M";
        if (passenger2Gender != null && passenger2Gender.length()>0 && !passenger2Gender.equals("null") && !passenger2Gender.equals("")) {
            if(passenger2Gender.equals("0"))
            {
                gender = "M";
            }else {
                gender = "F";
            }

        }

        if(gender.equalsIgnoreCase("M")) {
            buslayout_passenger2_male_button.setImageResource(R.drawable.male);
            buslayout_passenger2_female_button.setImageResource(R.drawable.female1);
            psg2_gender_str = "M";
        }else if(gender.equalsIgnoreCase("F")){
            buslayout_passenger2_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger2_female_button.setImageResource(R.drawable.female);
            psg2_gender_str = "F";
        }else {
            buslayout_passenger2_male_button.setImageResource(R.drawable.male);
            buslayout_passenger2_female_button.setImageResource(R.drawable.female1);
            psg2_gender_str = "M";
        }

    }

    protected void checkPsgr3Gender(String passenger3Gender) {
        String gender = "M";
        if (passenger3Gender != null && passenger3Gender.length()>0 && !passenger3Gender.equals("null") && !passenger3Gender.equals("")) {
            if(passenger3Gender.equals("0")) {
                gender = "M";
            }else {
                gender = "F";
            }
        }

        if(gender.equalsIgnoreCase("M")) {
            buslayout_passenger3_male_button.setImageResource(R.drawable.male);
            buslayout_passenger3_female_button.setImageResource(R.drawable.female1);
            psg3_gender_str = "M";
        }else if(gender.equalsIgnoreCase("F")){
            buslayout_passenger3_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger3_female_button.setImageResource(R.drawable.female);
            psg3_gender_str = "F";
        }else {
            buslayout_passenger3_male_button.setImageResource(R.drawable.male);
            buslayout_passenger3_female_button.setImageResource(R.drawable.female1);
            psg3_gender_str = "M";
        }
    }

    protected void checkPsgr4Gender(String passenger4Gender) {
        String gender = "M";
        if (passenger4Gender != null && passenger4Gender.length()>0 && !passenger4Gender.equals("null") && !passenger4Gender.equals("")) {
            if(passenger4Gender.equals("0")) {
                gender = "M";
            }else {
                gender = "F";
            }
        }

        if(gender.equalsIgnoreCase("M")) {
            buslayout_passenger4_male_button.setImageResource(R.drawable.male);
            buslayout_passenger4_female_button.setImageResource(R.drawable.female1);
            psg4_gender_str = "M";
        }else if(gender.equalsIgnoreCase("F")){
            buslayout_passenger4_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger4_female_button.setImageResource(R.drawable.female);
            psg4_gender_str = "F";
        }else {
            buslayout_passenger4_male_button.setImageResource(R.drawable.male);
            buslayout_passenger4_female_button.setImageResource(R.drawable.female1);
            psg4_gender_str = "M";
        }

    }

    protected void checkPsgr5Gender(String passenger5Gender) {
        String gender = "M";
        if (passenger5Gender != null && passenger5Gender.length()>0 && !passenger5Gender.equals("null") && !passenger5Gender.equals("")) {
            if(passenger5Gender.equals("0")) {
                gender = "M";
            }else {
                gender = "F";
            }
        }

        if(gender.equalsIgnoreCase("M")) {
            buslayout_passenger5_male_button.setImageResource(R.drawable.male);
            buslayout_passenger5_female_button.setImageResource(R.drawable.female1);
            psg5_gender_str = "M";
        }else if(gender.equalsIgnoreCase("F")){
            buslayout_passenger5_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger5_female_button.setImageResource(R.drawable.female);
            psg5_gender_str = "F";
        }else {
            buslayout_passenger5_male_button.setImageResource(R.drawable.male);
            buslayout_passenger5_female_button.setImageResource(R.drawable.female1);
            psg5_gender_str = "M";
        }
    }

    protected void checkPsgr6Gender(String passenger6Gender) {
        String gender = "M";
        if (passenger6Gender != null && passenger6Gender.length()>0 && !passenger6Gender.equals("null") && !passenger6Gender.equals("")) {
            if(passenger6Gender.equals("0")){
                gender = "M";
            }else {
                gender = "F";
            }
        }

        if(gender.equalsIgnoreCase("M")) {
            buslayout_passenge6_male_button.setImageResource(R.drawable.male);
            buslayout_passenger6_female_button.setImageResource(R.drawable.female1);
            psg6_gender_str = "M";
        }else if(gender.equalsIgnoreCase("F")){
            buslayout_passenge6_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger6_female_button.setImageResource(R.drawable.female);
            psg6_gender_str = "F";
        }else {
            buslayout_passenge6_male_button.setImageResource(R.drawable.male);
            buslayout_passenger6_female_button.setImageResource(R.drawable.female1);
            psg6_gender_str = "M";
        }
    }

    /**
     * Resets passenger 6 only, in the same way as clearpassengersdata.
     */
    protected void clearpassengersdata1() {
        buslayout_passenger6_fname_edittext.setText("");
        buslayout_passenger6_age_edittext.setText("");
        buslayout_passenger6_seatno.setText("");
        buslayout_passenger6_fare.setText("");
        buslayout_passenger6_osctext.setText("");
        psg6_gender_str = "";
        psg6_age_str = "";
        psg6_fname_str = "";
        psg6_lname_str = "";
    }

    /**
     * Resets passengers 3 to 6 and leaves passengers 1 and 2 untouched.
     */
    protected void clearpassengersdata4() {

        buslayout_passenger3_fname_edittext.setText("");
        buslayout_passenger3_age_edittext.setText("");
        buslayout_passenger3_seatno.setText("");
        buslayout_passenger3_fare.setText("");
        buslayout_passenger3_osctext.setText("");
        psg3_gender_str = "";
        psg3_age_str = "";
        psg3_fname_str = "";
        psg3_lname_str = "";
        buslayout_passenger4_fname_edittext.setText("");
        buslayout_passenger4_age_edittext.setText("");
        buslayout_passenger4_seatno.setText("");
        buslayout_passenger4_fare.setText("");
        buslayout_passenger4_osctext.setText("");
        psg4_gender_str = "";
        psg4_age_str = "";
        psg4_fname_str = "";
        psg4_lname_str = "";

        buslayout_passenger5_fname_edittext.setText("");
        buslayout_passenger5_age_edittext.setText("");
        buslayout_passenger5_seatno.setText("");
        buslayout_passenger5_fare.setText("");
        buslayout_passenger5_osctext.setText("");
        psg5_gender_str = "";
        psg5_age_str = "";
        psg5_fname_str = "";
        psg5_lname_str = "";
        buslayout_passenger6_fname_edittext.setText("");
        buslayout_passenger6_age_edittext.setText("");
        buslayout_passenger6_seatno.setText("");
        buslayout_passenger6_fare.setText("");
        buslayout_passenger6_osctext.setText("");
        psg6_gender_str = "";
        psg6_age_str = "";
        psg6_fname_str = "";
        psg6_lname_str = "";
    }

}
