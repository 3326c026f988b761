/*
 * Shows contact options: a button that opens the dialer with a fixed support number, a button that
 * composes an email to the support address, and a MapView that marks the office. The call button
 * is enabled only while CALL_PHONE is granted. onCreate requests that permission when it is
 * missing, and onRequestPermissionsResult sets the button from the current grant. The map is set
 * up after a one-second delay, and one second after onMapReady the marker is placed and the camera
 * moved, if ACCESS_FINE_LOCATION is granted. The activity forwards its lifecycle callbacks to the
 * MapView.
 */
package com.velvero.etravelsmart;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class Contactus_Activity extends  AppCompatActivity implements View.OnClickListener {


    Button contactus_call_cc_button;
    Button contactus_email_button;

    /**
     * Assigned only in onMapReady. The marker and camera code uses this reference.
     */
    private GoogleMap googleMap;
    MapView mMapView;

    /**
     * Every requestPermissions call in this class passes the literal 1, so every result lands in
     * the case for this constant.
     */
    static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        contactus_call_cc_button = (Button) findViewById(R.id.contactus_call_cc_button);

        contactus_email_button = (Button)findViewById(R.id.contactus_email_button);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.backarrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onbackmethod();
            }
        });

        contactus_email_button.setOnClickListener(this);

        contactus_call_cc_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked again at tap time because the grant can change while the screen is open.
                if (checkPermission(android.Manifest.permission.CALL_PHONE)) {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+91 5550123456")));

                }


            }
        });

        // The button stays disabled until CALL_PHONE is granted, and onRequestPermissionsResult
        // re-enables it from the current state.
        if(checkPermission(android.Manifest.permission.CALL_PHONE)){
            contactus_call_cc_button.setEnabled(true);
        }else{
            contactus_call_cc_button.setEnabled(false);
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);

        }

        mMapView = (MapView) findViewById(R.id.mapView);
        // MapView needs onCreate with the saved state before any other call. onResume is forwarded
        // right after so the map starts drawing.
        mMapView.onCreate(savedInstanceState);

        mMapView.onResume();

        Handler handler = new Handler();
        // Map initialisation and getMapAsync wait one second after onCreate. If initialize throws,
        // the error is logged and getMapAsync still runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    MapsInitializer.initialize(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mMapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap mMap) {
                        googleMap = mMap;



                        Handler handler = new Handler();
                        // The marker and camera work runs one more second after the map is ready,
                        // and only with fine location granted. Otherwise a permission request is
                        // made instead.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                                // Perform any camera updates here
                                LatLng myLocation = new LatLng(17.4918339,78.3935546);

                                googleMap.addMarker(new MarkerOptions()
                                        .position(myLocation)
                                        .title("Plot No.0, Example Street,")
                                        .snippet("Example Building, 1st floor, Example Road, Example City"));

                                // Builds a camera position centred on the fixed coordinates at
                                // zoom level 12. animateCamera then moves there with an animation
                                // rather than jumping.
                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                        .target(myLocation).zoom(12).build();
                                googleMap.animateCamera(CameraUpdateFactory
                                        .newCameraPosition(cameraPosition));
                                }else{
                                    ActivityCompat.requestPermissions(Contactus_Activity.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);

                                }
                            }
                        },1000);
                    }
                });

            }
        }, 1000);

    }

    /**
     * Each lifecycle callback is passed to mMapView, which relies on them to resume, pause and
     * release its resources.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Returns true only when the check result is PERMISSION_GRANTED, and false for any other
     * result.
     */
    private boolean checkPermission(String permission){
        boolean retValue = true;
        int permissionCheck = ContextCompat.checkSelfPermission(Contactus_Activity.this,
                permission);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED){
            retValue = false;
        }

        return retValue;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Runs for every request code, so the call button always reflects the latest CALL_PHONE
        // grant, whichever permission was asked for.
        contactus_call_cc_button.setEnabled(checkPermission(android.Manifest.permission.CALL_PHONE));
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // Only the first result is read. An empty array, which a cancelled request
                // produces, counts as a denial.
                if ( grantResults.length>0   &&  grantResults[0] ==  PackageManager.PERMISSION_GRANTED) {

                    Handler handler = new Handler();
                    // Repeats the marker and camera steps from onCreate after another one-second
                    // delay.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {


                    LatLng myLocation = new LatLng(17.4918339,78.3935546);

                    googleMap.addMarker(new MarkerOptions()
                            .position(myLocation)
                            .title("Plot No.0, Example Street,")
                            .snippet("Example Building, 1st floor, Example Road, Example City"));

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(myLocation).zoom(12).build();
                    googleMap.animateCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition));

                        }

                    },1000);
                }

                return;
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Only the email button is registered with this listener, and other ids fall through to
        // default.
        switch (v.getId()) {

            case R.id.contactus_email_button:
                sendEmail("support@travel-app.example");
                break;

            default:
                break;
        }
    }

    protected void sendEmail(String email) {
        String[] TO = { email };
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        // Intent.setType clears any previously set data, so the intent carries only the text/html
        // type and no mailto URI.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/html");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out Tripora!");
        emailIntent.putExtra(
                Intent.EXTRA_TEXT,
                Html.fromHtml(""));

        try {
            // prefer the Gmail client if it is installed
            List<ResolveInfo> matches = getPackageManager()
                    .queryIntentActivities(emailIntent, 0);

            ResolveInfo best = null;
            for (ResolveInfo info : matches)
                if (info.activityInfo.packageName.endsWith(".gm")
                        || info.activityInfo.name.toLowerCase().contains("gmail"))
                    best = info;
            // When a match exists, the intent is sent straight to it. Otherwise a new intent with
            // the same recipient, subject and empty body goes through a chooser.
            if (best != null) {
                emailIntent.setClassName(best.activityInfo.packageName,
                        best.activityInfo.name);
                startActivity(emailIntent);
            } else {
                Intent emailIntent1 = new Intent(Intent.ACTION_SEND);
                emailIntent1.setType("text/html");
                emailIntent1.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent1.putExtra(Intent.EXTRA_SUBJECT, "Check out Tripora!");
                emailIntent1.putExtra(
                        Intent.EXTRA_TEXT,
                        Html.fromHtml(""));
                startActivity(Intent.createChooser(emailIntent1, "email:"));

            }

        } catch (Exception activityException) {
            // Any failure, such as startActivity finding no handler for the explicit intent, falls
            // back to the same chooser path.
            Intent emailIntent1 = new Intent(Intent.ACTION_SEND);
            emailIntent1.setType("text/html");
            emailIntent1.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent1.putExtra(Intent.EXTRA_SUBJECT, "Check out Tripora!");
            emailIntent1.putExtra(
                    Intent.EXTRA_TEXT,
                    Html.fromHtml(""));
            startActivity(Intent.createChooser(emailIntent1, "email:"));
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is followed by onbackmethod so the slide-out animation overrides the
        // default transition.
        super.onBackPressed();
        onbackmethod();
    }

    private void onbackmethod() {
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

}
