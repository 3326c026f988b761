/*
 * Keeps the app's local data in one SQLite database reached through an SQLiteOpenHelper subclass:
 * a station list searched by name prefix, a user profile, booking records, cached bus search
 * results, saved passengers, filter options with flag values, and recent route searches. Callers
 * create an instance and open a connection with OpenDataBase; the insert methods and Exists open
 * one themselves. The query, update and delete methods then work through a static SQLiteDatabase
 * field that every instance shares. Most readers return raw Cursors whose column order follows
 * their projection, so callers index by that order and close them; read and readpassengerlist copy
 * rows into bean lists instead. The filtered bus search builds its WHERE clause from
 * "<<>>"-separated values and falls back to an unfiltered query on any exception.
 */
package com.velvero.etravelsmart.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Base64;

import com.velvero.etravelsmart.bean.BlockTicketBean;
import com.velvero.etravelsmart.bean.SearchBusesBean;
import com.velvero.etravsmart.autocompletetextview.Stationsbean;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Each instance wraps its own helper, but the opened connection lives in a static field, so
 * whichever instance opened or reopened last decides the handle that all instances' queries use.
 */
public class ETravelSmartDataBase {

	/**
	 * SQLiteOpenHelper caches the database it opens, so repeated open calls on one instance return
	 * the same connection until it is closed.
	 */
	private DataBaseHelper databasehelper;
	/**
	 * Assigned by every open method and by each insert. Query, update and delete methods use it as
	 * is, so they throw a NullPointerException if no instance has opened a connection yet.
	 */
	private static SQLiteDatabase db;
	/**
	 * When the stored file has a lower version, the helper runs onUpgrade, which drops and
	 * recreates every table. Raising this number therefore erases all local rows on the next open.
	 */
	private static int DATABASE_VERSION = 17;
	private static String DATABASE_NAME = "etravelsmart1.db";
	/**
	 * Public so other classes can name the stations table; the other table names stay private.
	 */
	public static String DATABASE_TABLE_STATIONS = "stations1";
	static Context mContext;

	private static String DATABASE_TABLE_USERPROFILE = "userprofile";
	private static String DATABASE_TABLE_BOOKINGS = "bookings";
	private static String DATABASE_TABLE_SEARCHBUSES = "searchbuses";
	private static String DATABASE_TABLE_PASSENGERSLIST = "passengersinfolist2";
	private static String DATABASE_TABLE_FILTER = "filter";
	private static String DATABASE_TABLE_RECENTSEARCHES = "recentsearches";

	private static String KEY_STATIONID = "stationid";
	private static String KEY_STATIONNAME = "stationname";

	private static String KEY_ISSOCIALNETWORK = "isSocialNetwork";
	private static String KEY_ISSPONSORGIFTCODEACTIVE = "isSponsorGiftCodeActive";
	private static String KEY_SOCIALNETWORKUSERID = "socialNetWorkUserId";
	private static String KEY_NOOFCONFIRMEDBOOKINGS = "noOfConfirmedBookings";
	private static String KEY_NOOFCANCELLEDBOOKINGS = "noOfCancelledBookings";
	private static String KEY_TOTALCHARITYAMOUNT = "totalCharityAmount";
	private static String KEY_GENDER = "gender";
	private static String KEY_CLICKCOUNT = "clickCount";
	private static String KEY_BOOKCOUNT = "bookCount";
	private static String KEY_ADDRESS = "address";
	private static String KEY_STATE = "state";
	private static String KEY_NAME = "name";
	private static String KEY_TYPE = "type";
	private static String KEY_COUNTRY = "country";
	private static String KEY_REGISTRATIONDATE = "registrationDate";
	private static String KEY_LASTLOGIN = "lastLogin";
	private static String KEY_SECUREMNO = "secureMobileNumber";
	private static String KEY_DOB = "dateOfBirth";
	private static String KEY_SPONSORGIFTCODEACTIVE = "sponsorGiftCodeActive";
	private static String KEY_ISEMAILCONFIRMED = "isEmailConfirmed";
	private static String KEY_PASSWORD = "password";
	private static String KEY_EMERGENCYPHONENO = "emergencyPhNumber";
	private static String KEY_PHNO = "phoneNumber";
	private static String KEY_SOCIALNETWORKNAME = "socialNetworkName";
	private static String KEY_PSGRINFOLIST = "passengerInfoList";
	private static String KEY_PINCODE = "pinCode";
	private static String KEY_EMAILID = "emailId";
	private static String KEY_EMAILCONFIRMED = "emailConfirmed";
	private static String KEY_REFERRALCODE = "referralCode";
	private static String KEY_BALANCEAMOUNT = "balanceAmount";
	private static String KEY_CURRENTREWARDS = "currentRewards";
	private static String KEY_SPONSORGIFTCODE = "sponsorGiftCode";
	private static String KEY_TOTALREWARDS = "totalRewards";
	private static String KEY_CITY = "city";

	/**
	 * Column names for the searchbuses table, shared by its CREATE statement, the insert and both
	 * read_searchbuses_data methods. An existing database keeps its old column names, so renaming
	 * one here needs a DATABASE_VERSION increase to take effect.
	 */
	private static String KEY_SB_PCAPPLICABLE = "promotionalCouponApplicable";
	private static String KEY_SB_EGCPRU = "etsGivenCommissionPrepaidRechargeUser";
	private static String KEY_SB_OID = "operatorId";
	private static String KEY_SB_CPCT = "commPCT";
	private static String KEY_SB_ASEATS = "availableSeats";
	private static String KEY_SB_PCALLOWED = "partialCancellationAllowed";
	private static String KEY_SB_ATIME = "arrivalTime";
	private static String KEY_SB_CPOLICY = "cancellationPolicy";
	private static String KEY_SB_ONAME = "operatorName";
	private static String KEY_SB_DTIME = "departureTime";
	private static String KEY_SB_MTALLOWED = "mTicketAllowed";
	private static String KEY_SB_IDPR = "idProofRequired";
	private static String KEY_SB_SID = "serviceId";
	private static String KEY_SB_FARE = "fare";
	private static String KEY_SB_BUSTYPE = "busType";
	private static String KEY_SB_FILTERBUSTYPE = "filterbusType";
	private static String KEY_SB_RSID = "routeScheduleId";
	private static String KEY_SB_BPOINT = "boardingPoints";
	private static String KEY_SB_DPOINT = "droppingPoints";
	private static String KEY_SB_ITYPE = "inventoryType";
	private static String KEY_SB_RATING = "rating";
	private static String KEY_SB_ISRTC = "isRTC";
	private static String KEY_SB_BPOINTSTR = "boardingPointsstr";
	private static String KEY_SB_DPOINTSTR = "droppingPointsstr";

	private static String KEY_PL_GENDER = "gender";
	private static String KEY_PL_FNAME = "fname";
	private static String KEY_PL_LNAME = "lname";
	private static String KEY_PL_PAGE = "page";
	private static String KEY_PL_ADDS1 = "paddress11";
	private static String KEY_PL_ADDS2 = "paddress22";
	private static String KEY_PL_ISPRIMARY = "isprimary";

	private static String KEY_BOOKING_TOTALETSFARE = "totaleTSFare";
	private static String KEY_BOOKING_TOTALACTUALAPIFARE = "totalActualAPIFare";
	private static String KEY_BOOKING_PAYMENTID = "paymentID";
	private static String KEY_BOOKING_TOTALDISCAMOUNT = "totalDicountAmount";
	private static String KEY_BOOKING_COMMPCT = "commPCT";
	private static String KEY_BOOKING_CANCELLATIONPOLICY = "cancellationPolicy";
	private static String KEY_BOOKING_DTIME = "dTime";
	private static String KEY_BOOKING_SERVICETYPE = "service_type";
	private static String KEY_BOOKING_SERVICEID = "serviceId";
	private static String KEY_BOOKING_ETSTNUMBER = "etstnumber";
	private static String KEY_BOOKING_SOURCECITY = "sourceCity";
	private static String KEY_BOOKING_DESTINATIONCITY = "destinationCity";
	private static String KEY_BOOKING_BOARDINGPOINT = "boardingPoint";
	private static String KEY_BOOKING_ROUTESCHEDULEID = "routeScheduleId";
	private static String KEY_BOOKING_DPOINT = "droppingPoint";
	private static String KEY_BOOKING_SERVICEPROVIDER = "serviceProvider";
	private static String KEY_BOOKING_RFAMOUNT = "refundAmount";
	private static String KEY_BOOKING_JDATE = "journeyDate";
	private static String KEY_BOOKING_CDATE = "cancelDate";
	private static String KEY_BOOKING_BDATE = "bookingDate";
	private static String KEY_BOOKING_TRAVELLERDETAILS = "travelerDetails";
	private static String KEY_BOOKING_TICKETSTATUS = "ticketStatus";
	private static String KEY_BOOKING_INVENTORYTYPE = "inventoryType";
	private static String KEY_BOOKING_SPCONTACT = "serviceProviderContact";
	private static String KEY_BOOKING_OPPNR = "opPNR";
	private static String KEY_BOOKING_TRAVELINSURED = "travelInsured";
	private static String KEY_BOOKING_INSURANCERESPONSE = "insuranceResponse";
	private static String KEY_BOOKING_REWARDPOINTS = "rewardPoints";
	private static String KEY_BOOKING_REWARDSUSED = "rewardsUsed";
	private static String KEY_BOOKING_WALLETAMOUNT = "wallet_amount";
	private static String KEY_BOOKING_SERVICETAXAMOUNT = "serviceTaxAmount";
	private static String KEY_BOOKING_TOTALFAREWITHTAXES = "totalFareWithTaxes";

	private static String KEY_FILTERTYPE = "filtertype";
	private static String KEY_FILTERNAME = "filtername";
	private static String KEY_FILTERFLAG = "filterflag";

	private static String KEY_RS_ID = "id";
	private static String KEY_RS_DEPCITY = "rsdepcity";
	private static String KEY_RS_ARRCITY = "rsarrcity";
	private static String KEY_RS_TRAVELDATE = "rstrdate";

	/**
	 * insert_Grades_Data's positional VALUES (?,?) and read's getString(0)/getString(1) both rely
	 * on this order: index 0 is stationid, index 1 is stationname.
	 */
	public static final String CREATE_TABLE_STATION = "CREATE TABLE "
			+ DATABASE_TABLE_STATIONS + " (" + KEY_STATIONID + " TEXT,"
			+ KEY_STATIONNAME + " TEXT);";

	/**
	 * There is no key or unique constraint, so insert_passengerslist_Data can store the same
	 * passenger twice, and readpassengerlist returns every copy.
	 */
	public static final String CREATE_TABLE_PASSENGERSLIST = "CREATE TABLE "
			+ DATABASE_TABLE_PASSENGERSLIST + "(" + KEY_PL_GENDER + " TEXT,"
			+ KEY_PL_FNAME + " TEXT," + KEY_PL_LNAME + " TEXT," + KEY_PL_PAGE
			+ " TEXT," + KEY_PL_ADDS1 + " TEXT," + KEY_PL_ADDS2 + " TEXT,"
			+ KEY_PL_ISPRIMARY + " TEXT);";

	/**
	 * insert_filter_Data1 inserts by position, so these three columns must stay in the order type,
	 * name, flag.
	 */
	public static final String CREATE_TABLE_FILTER = "CREATE TABLE "
			+ DATABASE_TABLE_FILTER + "(" + KEY_FILTERTYPE + " TEXT,"
			+ KEY_FILTERNAME + " TEXT," + KEY_FILTERFLAG + " TEXT);";

	/**
	 * This is the only table with a primary key. SQLite assigns id, so insert_recentsearches_Data
	 * leaves it out, and get_recentsearches_data returns it as column 0.
	 */
	public static final String CREATE_TABLE_RECENTSEARCHES = "CREATE TABLE "
			+ DATABASE_TABLE_RECENTSEARCHES + "(" + KEY_RS_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_RS_DEPCITY
			+ " TEXT," + KEY_RS_ARRCITY + " TEXT," + KEY_RS_TRAVELDATE
			+ " TEXT);";

	/**
	 * Every profile column is TEXT, including counts, amounts and flags, so callers convert values
	 * themselves. read_userprofile_data selects these columns in a different order than they are
	 * declared here.
	 */
	public static final String CREATE_TABLE_USERPROFILE = "CREATE TABLE "
			+ DATABASE_TABLE_USERPROFILE + "(" + KEY_ADDRESS + " TEXT,"
			+ KEY_NAME + " TEXT," + KEY_STATE + " TEXT," + KEY_TYPE + " TEXT,"
			+ KEY_COUNTRY + " TEXT," + KEY_PASSWORD + " TEXT,"
			+ KEY_SPONSORGIFTCODEACTIVE + " TEXT," + KEY_SOCIALNETWORKUSERID
			+ " TEXT," + KEY_NOOFCONFIRMEDBOOKINGS + " TEXT,"
			+ KEY_NOOFCANCELLEDBOOKINGS + " TEXT," + KEY_TOTALCHARITYAMOUNT
			+ " TEXT," + KEY_GENDER + " TEXT," + KEY_BOOKCOUNT + " TEXT,"
			+ KEY_CLICKCOUNT + " TEXT," + KEY_REGISTRATIONDATE + " TEXT,"
			+ KEY_PINCODE + " TEXT," + KEY_LASTLOGIN + " TEXT,"
			+ KEY_CITY + " TEXT," + KEY_EMAILID + " TEXT," + KEY_REFERRALCODE
			+ " TEXT," + KEY_BALANCEAMOUNT + " TEXT," + KEY_CURRENTREWARDS
			+ " TEXT," + KEY_SPONSORGIFTCODE + " TEXT," + KEY_EMERGENCYPHONENO
			+ " TEXT," + KEY_PHNO + " TEXT," + KEY_EMAILCONFIRMED + " TEXT,"
			+ KEY_SOCIALNETWORKNAME + " TEXT," + KEY_ISEMAILCONFIRMED
			+ " TEXT," + KEY_PSGRINFOLIST + " TEXT,"
			+ KEY_ISSPONSORGIFTCODEACTIVE + " TEXT," + KEY_ISSOCIALNETWORK
			+ " TEXT," + KEY_DOB + " TEXT," + KEY_SECUREMNO + " TEXT,"
			+ KEY_TOTALREWARDS + " TEXT);";

	/**
	 * Both boardingPoints/droppingPoints and their "str" twins are kept, but the filtered
	 * read_searchbuses_data matches only the "str" columns. The declaration order equals the
	 * explicit projections used in this class, so SELECT * and those projections give the same
	 * column indexes.
	 */
	public static final String CREATE_TABLE_SEARCHBUSES = "CREATE TABLE "
			+ DATABASE_TABLE_SEARCHBUSES + " (" + KEY_SB_PCAPPLICABLE + " TEXT,"
			+ KEY_SB_EGCPRU + " TEXT," + KEY_SB_OID + " TEXT," + KEY_SB_CPCT
			+ " TEXT," + KEY_SB_ASEATS + " TEXT," + KEY_SB_PCALLOWED
			+ " TEXT," + KEY_SB_ATIME + " TEXT," + KEY_SB_CPOLICY + " TEXT,"
			+ KEY_SB_ONAME + " TEXT," + KEY_SB_DTIME + " TEXT,"
			+ KEY_SB_MTALLOWED + " TEXT," + KEY_SB_IDPR + " TEXT,"
			+ KEY_SB_SID + " TEXT," + KEY_SB_FARE + " TEXT," + KEY_SB_BUSTYPE
			+ " TEXT," + KEY_SB_FILTERBUSTYPE + " TEXT," + KEY_SB_RSID
			+ " TEXT," + KEY_SB_BPOINT + " TEXT," + KEY_SB_BPOINTSTR
			+ " TEXT," + KEY_SB_DPOINT + " TEXT," + KEY_SB_DPOINTSTR
			+ " TEXT," + KEY_SB_ITYPE + " TEXT," + KEY_SB_RATING + " TEXT,"
			+ KEY_SB_ISRTC + " TEXT);";

	/**
	 * Each booking is one keyless row. read_mybookings_data(String) finds rows by etstnumber,
	 * which nothing here keeps unique.
	 */
	public static final String CREATE_TABLE_MYBOOKINGS = "CREATE TABLE "
			+ DATABASE_TABLE_BOOKINGS + " (" + KEY_BOOKING_TOTALETSFARE
			+ " TEXT," + KEY_BOOKING_TOTALACTUALAPIFARE + " TEXT,"
			+ KEY_BOOKING_PAYMENTID + " TEXT," + KEY_BOOKING_TOTALDISCAMOUNT
			+ " TEXT," + KEY_BOOKING_COMMPCT + " TEXT,"
			+ KEY_BOOKING_CANCELLATIONPOLICY + " TEXT," + KEY_BOOKING_DTIME
			+ " TEXT," + KEY_BOOKING_SERVICETYPE + " TEXT,"
			+ KEY_BOOKING_SERVICEID + " TEXT," + KEY_BOOKING_ETSTNUMBER
			+ " TEXT," + KEY_BOOKING_SOURCECITY + " TEXT,"
			+ KEY_BOOKING_DESTINATIONCITY + " TEXT," + KEY_BOOKING_BOARDINGPOINT
			+ " TEXT," + KEY_BOOKING_ROUTESCHEDULEID + " TEXT,"
			+ KEY_BOOKING_DPOINT + " TEXT," + KEY_BOOKING_SERVICEPROVIDER
			+ " TEXT," + KEY_BOOKING_RFAMOUNT + " TEXT," + KEY_BOOKING_JDATE
			+ " TEXT," + KEY_BOOKING_CDATE + " TEXT," + KEY_BOOKING_BDATE
			+ " TEXT," + KEY_BOOKING_TRAVELLERDETAILS + " TEXT,"
			+ KEY_BOOKING_TICKETSTATUS + " TEXT," + KEY_BOOKING_INVENTORYTYPE
			+ " TEXT," + KEY_BOOKING_SPCONTACT + " TEXT," + KEY_BOOKING_OPPNR
			+ " TEXT," + KEY_BOOKING_TRAVELINSURED + " TEXT,"
			+ KEY_BOOKING_INSURANCERESPONSE + " TEXT," + KEY_BOOKING_REWARDPOINTS
			+ " TEXT," + KEY_BOOKING_REWARDSUSED + " TEXT,"
			+ KEY_BOOKING_WALLETAMOUNT + " TEXT,"
			+ KEY_BOOKING_SERVICETAXAMOUNT + " TEXT," +
			KEY_BOOKING_TOTALFAREWITHTAXES + " TEXT);";

	/**
	 * Only the helper is created here; no file is opened until OpenDataBase, getReadableDatabase
	 * or an insert runs.
	 */
	public ETravelSmartDataBase(Context context) {
		databasehelper = new DataBaseHelper(context);
		mContext = context;
	}

	/**
	 * Must run before the read, query, update and delete methods, since those use db without
	 * opening it.
	 */
	public void OpenDataBase() {
		db = databasehelper.getWritableDatabase();
	}

	/**
	 * Besides returning the handle, this reassigns the shared db, so later queries on any instance
	 * use it.
	 */
	public SQLiteDatabase getReadableDatabase() {
		db = databasehelper.getReadableDatabase();
		return db;
	}

	/**
	 * Private counterpart used by the insert methods and Exists; it refreshes db in the same way.
	 */
	private SQLiteDatabase getWritableDatabase() {
		db = databasehelper.getWritableDatabase();
		return db;
	}

	/**
	 * Closes whatever handle db last held. Because db is static, every instance is affected, and a
	 * later query needs OpenDataBase again first.
	 */
	public void CloseDataBase() {
		db.close();
	}

	/* The password is kept only as a salted PBKDF2 hash ("salt:hash" in Base64): nothing reads it back */
	private static String passwordHash(String password) {
		// A null password yields null, which the insert then stores as SQL NULL.
		if (password == null)
			return null;
		try {
			// Each call draws a fresh random 16-byte salt, so hashing the same password twice
			// gives different strings. Checking a password would need the salt split back out of
			// the stored value.
			byte[] salt = new byte[16];
			new SecureRandom().nextBytes(salt);
			// 10000 iterations of HMAC-SHA1 derive a 256-bit key, that is 32 bytes.
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
					new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
			// NO_WRAP keeps each part on one line. 16 salt bytes encode to 24 Base64 characters
			// and 32 hash bytes to 44, so the stored text is 24 + 1 + 44 = 69 characters.
			return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// If the platform lacks the algorithm, the password column is written as NULL and the
			// insert still goes ahead.
			return null;
		}
	}

	/**
	 * Appends one profile row and never replaces an existing one, so a second call leaves two
	 * profiles unless deleteUserProfileTable runs first.
	 */
	public void insert_userprofile_Data(String isemailconfirmed,
			String isgiftcodeactive, String password, String emreceptno,
			String phoneno, String socialnetworkname, String pinfolist,
			String pincode, String issocialnetwork, String dob,
			String securemobileno, String lastlogin, String totalrewards,
			String emailconfirmed, String emailid, String referalcode,
			String balanceamount, String currentrewards, String city,
			String gender, String sponsorgiftcode, String registrationdate,
			String issponsorgiftcodeactive, String socialnetworkuserid,
			String noofconfirmedbookings, String noofcancelledbookings,
			String totalcharityamount, String clickcount, String bookcount,
			String address, String name, String state, String u_type,
			String country) {

		// Opening here also sets the shared db that read_userprofile_data later queries.
		db = getWritableDatabase();
		ContentValues dbvalues = new ContentValues();

		dbvalues.put(KEY_ISEMAILCONFIRMED, isemailconfirmed);
		// isgiftcodeactive fills isSponsorGiftCodeActive, while issponsorgiftcodeactive further
		// down fills the separate sponsorGiftCodeActive column. The two parameters are not
		// interchangeable.
		dbvalues.put(KEY_ISSPONSORGIFTCODEACTIVE, isgiftcodeactive);
		// Only the salted hash reaches the password column, never the plain password.
		dbvalues.put(KEY_PASSWORD, passwordHash(password));
		dbvalues.put(KEY_EMERGENCYPHONENO, emreceptno);
		dbvalues.put(KEY_PHNO, phoneno);
		dbvalues.put(KEY_SOCIALNETWORKNAME, socialnetworkname);
		dbvalues.put(KEY_PSGRINFOLIST, pinfolist);
		dbvalues.put(KEY_PINCODE, pincode);
		dbvalues.put(KEY_ISSOCIALNETWORK, issocialnetwork);
		dbvalues.put(KEY_DOB, dob);
		dbvalues.put(KEY_SECUREMNO, securemobileno);
		dbvalues.put(KEY_LASTLOGIN, lastlogin);
		dbvalues.put(KEY_TOTALREWARDS, totalrewards);
		dbvalues.put(KEY_EMAILCONFIRMED, emailconfirmed);
		dbvalues.put(KEY_EMAILID, emailid);
		dbvalues.put(KEY_REFERRALCODE, referalcode);
		dbvalues.put(KEY_BALANCEAMOUNT, balanceamount);
		dbvalues.put(KEY_CURRENTREWARDS, currentrewards);
		dbvalues.put(KEY_CITY, city);
		dbvalues.put(KEY_GENDER, gender);
		dbvalues.put(KEY_SPONSORGIFTCODE, sponsorgiftcode);
		dbvalues.put(KEY_REGISTRATIONDATE, registrationdate);
		dbvalues.put(KEY_SPONSORGIFTCODEACTIVE, issponsorgiftcodeactive);
		dbvalues.put(KEY_SOCIALNETWORKUSERID, socialnetworkuserid);
		dbvalues.put(KEY_NOOFCONFIRMEDBOOKINGS, noofconfirmedbookings);
		dbvalues.put(KEY_NOOFCANCELLEDBOOKINGS, noofcancelledbookings);
		dbvalues.put(KEY_TOTALCHARITYAMOUNT, totalcharityamount);
		dbvalues.put(KEY_CLICKCOUNT, clickcount);
		dbvalues.put(KEY_BOOKCOUNT, bookcount);
		dbvalues.put(KEY_ADDRESS, address);
		dbvalues.put(KEY_NAME, name);
		dbvalues.put(KEY_STATE, state);
		dbvalues.put(KEY_TYPE, u_type);
		dbvalues.put(KEY_COUNTRY, country);

		// insert returns the new row id, or -1 on failure; the value is dropped, so callers get no
		// signal either way.
		db.insert(DATABASE_TABLE_USERPROFILE, null, dbvalues);
	}

	/**
	 * The parameter order mirrors CREATE_TABLE_MYBOOKINGS column by column. Every parameter is a
	 * String, so a swapped argument still compiles and lands in the wrong column. There is no
	 * duplicate check on etstnumber.
	 */
	public void insert_mybookings_Data(String totaletsfare,
			String totalactualapifare, String paymentid,
			String totaldisamount, String commpct, String cancellpolicy,
			String dtime, String servicetype, String serviceid,
			String etstnumber, String sourcecity, String destincity,
			String boardingpoint, String routescheduleid, String droppingpoint,
			String serviceprovider, String refundamnt, String journeydate,
			String cancelldate, String bookingdate, String travellerdetails,
			String ticketstatus, String inventorytype, String spcontact,
			String oppnr, String travelinsured, String insuranceresponse,
			String rewardspoints, String rewardsUsed, String walletAmount,
			String servicetaxAmount, String totalFareWithTaxes)
	{

		db = getWritableDatabase();
		ContentValues dbvalues = new ContentValues();

		dbvalues.put(KEY_BOOKING_TOTALETSFARE, totaletsfare);
		dbvalues.put(KEY_BOOKING_TOTALACTUALAPIFARE, totalactualapifare);
		dbvalues.put(KEY_BOOKING_PAYMENTID, paymentid);
		dbvalues.put(KEY_BOOKING_TOTALDISCAMOUNT, totaldisamount);
		dbvalues.put(KEY_BOOKING_COMMPCT, commpct);
		dbvalues.put(KEY_BOOKING_CANCELLATIONPOLICY, cancellpolicy);
		dbvalues.put(KEY_BOOKING_DTIME, dtime);
		dbvalues.put(KEY_BOOKING_SERVICETYPE, servicetype);
		dbvalues.put(KEY_BOOKING_SERVICEID, serviceid);
		dbvalues.put(KEY_BOOKING_ETSTNUMBER, etstnumber);
		dbvalues.put(KEY_BOOKING_SOURCECITY, sourcecity);
		dbvalues.put(KEY_BOOKING_DESTINATIONCITY, destincity);
		dbvalues.put(KEY_BOOKING_BOARDINGPOINT, boardingpoint);
		dbvalues.put(KEY_BOOKING_ROUTESCHEDULEID, routescheduleid);
		dbvalues.put(KEY_BOOKING_DPOINT, droppingpoint);
		dbvalues.put(KEY_BOOKING_SERVICEPROVIDER, serviceprovider);
		dbvalues.put(KEY_BOOKING_RFAMOUNT, refundamnt);
		dbvalues.put(KEY_BOOKING_JDATE, journeydate);
		dbvalues.put(KEY_BOOKING_CDATE, cancelldate);
		dbvalues.put(KEY_BOOKING_BDATE, bookingdate);
		dbvalues.put(KEY_BOOKING_TRAVELLERDETAILS, travellerdetails);
		dbvalues.put(KEY_BOOKING_TICKETSTATUS, ticketstatus);
		dbvalues.put(KEY_BOOKING_INVENTORYTYPE, inventorytype);
		dbvalues.put(KEY_BOOKING_SPCONTACT, spcontact);
		dbvalues.put(KEY_BOOKING_OPPNR, oppnr);
		dbvalues.put(KEY_BOOKING_TRAVELINSURED, travelinsured);
		dbvalues.put(KEY_BOOKING_INSURANCERESPONSE, insuranceresponse);
		dbvalues.put(KEY_BOOKING_REWARDPOINTS, rewardspoints);
		dbvalues.put(KEY_BOOKING_REWARDSUSED, rewardsUsed);
		dbvalues.put(KEY_BOOKING_WALLETAMOUNT, walletAmount);
		dbvalues.put(KEY_BOOKING_SERVICETAXAMOUNT, servicetaxAmount);
		dbvalues.put(KEY_BOOKING_TOTALFAREWITHTAXES, totalFareWithTaxes);

		db.insert(DATABASE_TABLE_BOOKINGS, null, dbvalues);
	}

	/**
	 * The parameter order follows CREATE_TABLE_SEARCHBUSES, with boardingPointsstr and
	 * droppingpointsstr right after their non-str partners. As with the bookings insert,
	 * all-String parameters let a swapped argument compile silently.
	 */
	public void insert_searchbuses_Data(String promotionalCouponApplicable,
			String etsGivenCommissionPrepaidRechargeUser, String operatorId,
			String commPCT, String availableSeats,
			String partialCancellationAllowed, String arrivalTime,
			String cancellationPolicy, String operatorName,
			String departureTime, String mTicketAllowed, String idProofRequired,
			String serviceId, String fare, String busType,
			String filterbusType, String routeScheduleId,
			String boardingPoints, String boardingPointsstr,
			String droppingpoints,String droppingpointsstr, String inventoryType,
			String rating, String isRTC) {

		db = getWritableDatabase();
		ContentValues dbvalues = new ContentValues();

		dbvalues.put(KEY_SB_PCAPPLICABLE, promotionalCouponApplicable);
		dbvalues.put(KEY_SB_EGCPRU, etsGivenCommissionPrepaidRechargeUser);
		dbvalues.put(KEY_SB_OID, operatorId);
		dbvalues.put(KEY_SB_CPCT, commPCT);
		dbvalues.put(KEY_SB_ASEATS, availableSeats);
		dbvalues.put(KEY_SB_PCALLOWED, partialCancellationAllowed);
		dbvalues.put(KEY_SB_ATIME, arrivalTime);
		dbvalues.put(KEY_SB_CPOLICY, cancellationPolicy);
		dbvalues.put(KEY_SB_ONAME, operatorName);
		dbvalues.put(KEY_SB_DTIME, departureTime);
		dbvalues.put(KEY_SB_MTALLOWED, mTicketAllowed);
		dbvalues.put(KEY_SB_IDPR, idProofRequired);
		dbvalues.put(KEY_SB_SID, serviceId);
		dbvalues.put(KEY_SB_FARE, fare);
		dbvalues.put(KEY_SB_BUSTYPE, busType);
		// filterbusType is the column the filtered search compares exactly; busType is not used by
		// any filter in this class.
		dbvalues.put(KEY_SB_FILTERBUSTYPE, filterbusType);
		dbvalues.put(KEY_SB_RSID, routeScheduleId);
		dbvalues.put(KEY_SB_BPOINT, boardingPoints);
		// The boarding and dropping filters search these str columns as substrings, so any text a
		// filter value must match has to appear here.
		dbvalues.put(KEY_SB_BPOINTSTR, boardingPointsstr);
		dbvalues.put(KEY_SB_DPOINT, droppingpoints);
		dbvalues.put(KEY_SB_DPOINTSTR, droppingpointsstr);
		dbvalues.put(KEY_SB_ITYPE, inventoryType);
		dbvalues.put(KEY_SB_RATING, rating);
		dbvalues.put(KEY_SB_ISRTC, isRTC);

		db.insert(DATABASE_TABLE_SEARCHBUSES, null, dbvalues);
	}

	/**
	 * Appends one saved passenger. page is stored as TEXT, and readpassengerlist hands it back
	 * through setage.
	 */
	public void insert_passengerslist_Data(String gender, String fname,
			String lname, String page, String paddress1, String paddress2,
			String isprimary) {

		db = getWritableDatabase();
		ContentValues dbvalues = new ContentValues();

		dbvalues.put(KEY_PL_GENDER, gender);
		dbvalues.put(KEY_PL_FNAME, fname);
		dbvalues.put(KEY_PL_LNAME, lname);
		dbvalues.put(KEY_PL_PAGE, page);
		dbvalues.put(KEY_PL_ADDS1, paddress1);
		dbvalues.put(KEY_PL_ADDS2, paddress2);
		dbvalues.put(KEY_PL_ISPRIMARY, isprimary);

		db.insert(DATABASE_TABLE_PASSENGERSLIST, null, dbvalues);
	}

	/**
	 * Bulk-loads filter options in one transaction with a single precompiled statement, so the
	 * rows are written together at the end rather than one commit per row.
	 */
	public void insert_filter_Data1(ArrayList<SearchBusesBean> filters) {
		String sql = "INSERT INTO " + DATABASE_TABLE_FILTER
				+ " VALUES (?,?,?);";

		db = getWritableDatabase();
		// Binding is positional: index 1 is type, 2 is name and 3 is flag, matching
		// CREATE_TABLE_FILTER.
		SQLiteStatement insert_table = db.compileStatement(sql);
		db.beginTransaction();
		for (int i = 0; i < filters.size(); i++) {
			// Clears the previous row's values before binding the next, so nothing carries over
			// between rows.
			insert_table.clearBindings();

			// bindString throws IllegalArgumentException on null, so every bean must carry a
			// non-null type, name and flag.
			insert_table.bindString(1, filters.get(i).getfilter_type());
			insert_table.bindString(2, filters.get(i).getfilter_name());
			insert_table.bindString(3, filters.get(i).getfilter_flag());

			insert_table.execute();
		}
		// Marks the batch as committed, and endTransaction then writes all rows at once. An empty
		// list commits an empty transaction.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * There is no duplicate check; pair this with Exists or delete_recent_searches to avoid
	 * storing the same route twice.
	 */
	public void insert_recentsearches_Data(String rsdepcity, String rsarrcity,
			String rstrdate) {

		db = getWritableDatabase();
		ContentValues dbvalues = new ContentValues();

		dbvalues.put(KEY_RS_DEPCITY, rsdepcity);
		dbvalues.put(KEY_RS_ARRCITY, rsarrcity);
		dbvalues.put(KEY_RS_TRAVELDATE, rstrdate);

		db.insert(DATABASE_TABLE_RECENTSEARCHES, null, dbvalues);
	}

	/**
	 * Uses the same batching as insert_filter_Data1, sending objectid to stationid and objectName
	 * to stationname.
	 */
	public void insert_Grades_Data(ArrayList<Stationsbean> stations) {
		String sql = "INSERT INTO " + DATABASE_TABLE_STATIONS
				+ " VALUES (?,?);";

		db = getWritableDatabase();
		SQLiteStatement insert_table = db.compileStatement(sql);
		db.beginTransaction();
		for (int i = 0; i < stations.size(); i++) {
			insert_table.clearBindings();

			// bindString rejects null here too, so each Stationsbean needs a non-null id and name.
			insert_table.bindString(1, stations.get(i).objectid);
			insert_table.bindString(2, stations.get(i).objectName);
			insert_table.execute();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Returns a cursor over every station, with stationid at 0 and stationname at 1. db must
	 * already be open, and the caller closes the cursor.
	 */
	public Cursor get_Grades_Data() {
		return db.query(DATABASE_TABLE_STATIONS, new String[] { KEY_STATIONID,
				KEY_STATIONNAME }, null, null, null, null, null);
	}

	/**
	 * Prefix search on station names: tag "Ma" becomes the bound pattern "Ma%". SQLite's LIKE
	 * ignores ASCII case, so "ma" finds the same rows, and any % or _ in tag also acts as a
	 * wildcard.
	 */
	public ArrayList<Stationsbean> read(String tag) {
		ArrayList<Stationsbean> stationslist = new ArrayList<Stationsbean>();

		String selectQuery = "SELECT * FROM " + DATABASE_TABLE_STATIONS;

		selectQuery = selectQuery + " WHERE " + KEY_STATIONNAME + " LIKE ?";
		// stationid is TEXT, so DESC sorts by text: "9" comes before "10" because '9' > '1'.
		selectQuery = selectQuery + " ORDER BY " + KEY_STATIONID + " DESC";
		// Offset 0, at most 50 rows, however many names match.
		selectQuery = selectQuery + " LIMIT 0,50";

		// The pattern is bound rather than concatenated, so quotes in tag need no escaping.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { tag + "%" });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// Stationsbean takes the name first and the id second, hence column 1 before
					// column 0.
					Stationsbean mslistmodel = new Stationsbean(
							cursor.getString(1), cursor.getString(0));
					stationslist.add(mslistmodel);
				} while (cursor.moveToNext());
			}
			// Closed here because the rows are already copied into beans.
			cursor.close();
		}
		if (stationslist != null) {
			stationslist.size();
		}
		return stationslist;

	}
	
	/**
	 * Uses the same prefix LIKE as read, but on first name and with no ordering or limit, so every
	 * matching saved passenger comes back.
	 */
	public ArrayList<BlockTicketBean> readpassengerlist(String tag) {
		ArrayList<BlockTicketBean> passengerslist = new ArrayList<BlockTicketBean>();

		String whereClause = KEY_PL_FNAME + " LIKE ?";

		Cursor cursor = db.query(DATABASE_TABLE_PASSENGERSLIST, new String[] {
				KEY_PL_GENDER, KEY_PL_FNAME, KEY_PL_LNAME, KEY_PL_PAGE,
				KEY_PL_ADDS1, KEY_PL_ADDS2, KEY_PL_ISPRIMARY }, whereClause,
				new String[] { tag + "%" }, null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					BlockTicketBean mslistmodel = new BlockTicketBean();

					// Indexes follow the projection above: 0 is gender, 1 fname, 2 lname, 3 page,
					// 4 and 5 the address lines, 6 isprimary.
					mslistmodel.setsex(cursor.getString(0));
					mslistmodel.setfirstName(cursor.getString(1));
					mslistmodel.setlastName(cursor.getString(2));
					mslistmodel.setage(cursor.getString(3));
					mslistmodel.setaddress1(cursor.getString(4));
					mslistmodel.setaddress2(cursor.getString(5));
					mslistmodel.setprimary(cursor.getString(6));
					passengerslist.add(mslistmodel);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		if (passengerslist != null) {
			passengerslist.size();
		}
		return passengerslist;

	}

	/**
	 * Callers read columns by this projection's order: index 2 is password (the stored hash) and
	 * index 14 is emailId. Every profile row is returned, and the caller must close the cursor.
	 */
	public Cursor read_userprofile_data() {
		Cursor cursor = db.query(DATABASE_TABLE_USERPROFILE, new String[] {
				KEY_ISEMAILCONFIRMED, KEY_ISSPONSORGIFTCODEACTIVE,
				KEY_PASSWORD, KEY_EMERGENCYPHONENO, KEY_PHNO,
				KEY_SOCIALNETWORKNAME, KEY_PSGRINFOLIST, KEY_PINCODE,
				KEY_ISSOCIALNETWORK, KEY_DOB, KEY_SECUREMNO, KEY_LASTLOGIN,
				KEY_TOTALREWARDS, KEY_EMAILCONFIRMED, KEY_EMAILID,
				KEY_REFERRALCODE, KEY_BALANCEAMOUNT, KEY_CURRENTREWARDS,KEY_CITY, KEY_GENDER,
				KEY_SPONSORGIFTCODE, KEY_REGISTRATIONDATE,
				KEY_SPONSORGIFTCODEACTIVE, KEY_SOCIALNETWORKUSERID,
				KEY_NOOFCONFIRMEDBOOKINGS, KEY_NOOFCANCELLEDBOOKINGS,
				KEY_TOTALCHARITYAMOUNT, KEY_CLICKCOUNT, KEY_BOOKCOUNT,
				KEY_ADDRESS, KEY_NAME, KEY_STATE, KEY_TYPE, KEY_COUNTRY },
				null, null, null, null, null);

		return cursor;
	}

	/**
	 * This projection has rewardsUsed at index 27 and leaves out rewardPoints, so from index 27 on
	 * its columns sit one place earlier than in the etstnumber overload below. Callers must index
	 * each cursor by its own projection.
	 */
	public Cursor read_mybookings_data() {
		Cursor cursor = db.query(DATABASE_TABLE_BOOKINGS,
				new String[] { KEY_BOOKING_TOTALETSFARE,
						KEY_BOOKING_TOTALACTUALAPIFARE, KEY_BOOKING_PAYMENTID,
						KEY_BOOKING_TOTALDISCAMOUNT, KEY_BOOKING_COMMPCT,
						KEY_BOOKING_CANCELLATIONPOLICY, KEY_BOOKING_DTIME,
						KEY_BOOKING_SERVICETYPE, KEY_BOOKING_SERVICEID,
						KEY_BOOKING_ETSTNUMBER, KEY_BOOKING_SOURCECITY,
						KEY_BOOKING_DESTINATIONCITY, KEY_BOOKING_BOARDINGPOINT,
						KEY_BOOKING_ROUTESCHEDULEID, KEY_BOOKING_DPOINT,
						KEY_BOOKING_SERVICEPROVIDER, KEY_BOOKING_RFAMOUNT,
						KEY_BOOKING_JDATE, KEY_BOOKING_CDATE,
						KEY_BOOKING_BDATE, KEY_BOOKING_TRAVELLERDETAILS,
						KEY_BOOKING_TICKETSTATUS, KEY_BOOKING_INVENTORYTYPE,
						KEY_BOOKING_SPCONTACT, KEY_BOOKING_OPPNR,
						KEY_BOOKING_TRAVELINSURED,
						KEY_BOOKING_INSURANCERESPONSE,
						KEY_BOOKING_REWARDSUSED, KEY_BOOKING_WALLETAMOUNT,
						KEY_BOOKING_SERVICETAXAMOUNT,
						KEY_BOOKING_TOTALFAREWITHTAXES }, null, null, null,
				null, null);

		return cursor;
	}

	/**
	 * Matches etstnumber exactly through a bound parameter. String.valueOf turns a null argument
	 * into the text "null", which matches only a row storing that word. Here index 27 is
	 * rewardPoints and 28 is rewardsUsed.
	 */
	public Cursor read_mybookings_data(String etstnumber) {
		String whereClause = KEY_BOOKING_ETSTNUMBER + " = ?";

		Cursor cursor = db.query(DATABASE_TABLE_BOOKINGS,
				new String[] { KEY_BOOKING_TOTALETSFARE,
						KEY_BOOKING_TOTALACTUALAPIFARE, KEY_BOOKING_PAYMENTID,
						KEY_BOOKING_TOTALDISCAMOUNT, KEY_BOOKING_COMMPCT,
						KEY_BOOKING_CANCELLATIONPOLICY, KEY_BOOKING_DTIME,
						KEY_BOOKING_SERVICETYPE, KEY_BOOKING_SERVICEID,
						KEY_BOOKING_ETSTNUMBER, KEY_BOOKING_SOURCECITY,
						KEY_BOOKING_DESTINATIONCITY, KEY_BOOKING_BOARDINGPOINT,
						KEY_BOOKING_ROUTESCHEDULEID, KEY_BOOKING_DPOINT,
						KEY_BOOKING_SERVICEPROVIDER, KEY_BOOKING_RFAMOUNT,
						KEY_BOOKING_JDATE, KEY_BOOKING_CDATE,
						KEY_BOOKING_BDATE, KEY_BOOKING_TRAVELLERDETAILS,
						KEY_BOOKING_TICKETSTATUS, KEY_BOOKING_INVENTORYTYPE,
						KEY_BOOKING_SPCONTACT, KEY_BOOKING_OPPNR,
						KEY_BOOKING_TRAVELINSURED,
						KEY_BOOKING_INSURANCERESPONSE,
						KEY_BOOKING_REWARDPOINTS, KEY_BOOKING_REWARDSUSED,
						KEY_BOOKING_WALLETAMOUNT,
						KEY_BOOKING_SERVICETAXAMOUNT,KEY_BOOKING_TOTALFAREWITHTAXES },
				whereClause, new String[] { String.valueOf(etstnumber) }, null, null, null);

		return cursor;
	}

	/**
	 * Unlike the update methods, this match has no COLLATE NOCASE, so filtertype must equal the
	 * stored value case for case.
	 */
	public Cursor get_filter_data(String filtertype) {
		String whereClause = KEY_FILTERTYPE + " = ?";

		Cursor cursor = db
				.query(DATABASE_TABLE_FILTER, new String[] { KEY_FILTERTYPE,
						KEY_FILTERNAME, KEY_FILTERFLAG }, whereClause,
						new String[] { String.valueOf(filtertype) },
						null, null, null);

		return cursor;
	}

	/**
	 * There is no ORDER BY. The id at column 0 can sort rows by insertion, since AUTOINCREMENT
	 * only ever increases it.
	 */
	public Cursor get_recentsearches_data() {
		Cursor cursor = db
				.query(DATABASE_TABLE_RECENTSEARCHES, new String[] { KEY_RS_ID,
						KEY_RS_DEPCITY, KEY_RS_ARRCITY, KEY_RS_TRAVELDATE },
						null, null, null, null, null);

		return cursor;
	}

	/**
	 * Returns every cached bus row, columns in declaration order.
	 */
	public Cursor read_searchbuses_data() {
		Cursor cursor = db.query(DATABASE_TABLE_SEARCHBUSES, new String[] {
				KEY_SB_PCAPPLICABLE, KEY_SB_EGCPRU, KEY_SB_OID, KEY_SB_CPCT,
				KEY_SB_ASEATS, KEY_SB_PCALLOWED, KEY_SB_ATIME,
				KEY_SB_CPOLICY, KEY_SB_ONAME, KEY_SB_DTIME, KEY_SB_MTALLOWED,
				KEY_SB_IDPR, KEY_SB_SID, KEY_SB_FARE, KEY_SB_BUSTYPE,
				KEY_SB_FILTERBUSTYPE, KEY_SB_RSID, KEY_SB_BPOINT,KEY_SB_BPOINTSTR, KEY_SB_DPOINT, KEY_SB_DPOINTSTR,
				KEY_SB_ITYPE, KEY_SB_RATING, KEY_SB_ISRTC }, null, null, null,
				null, null);

		return cursor;
	}

	/**
	 * Each of the four values is skipped when null, empty, "null" or "All". Inside one value,
	 * "<<>>" separates alternatives that are ORed in parentheses, and the groups are ANDed
	 * together. Operator name and bus type use exact case-insensitive equality; boarding and
	 * dropping points use LIKE '%value%' on the str columns. Example: operatorname "X<<>>Y" with
	 * busfiltertype "AC" gives (operatorName = 'X' OR operatorName = 'Y') AND filterbusType =
	 * 'AC', each comparison with COLLATE NOCASE.
	 */
	public Cursor read_searchbuses_data(String operatorname, String busfiltertype,String boardingpoints,String droppingpoints) 
	{
		Cursor cursor = null;
		String whereClause = null;

		// Escape single quotes so the filter values stay inside their SQL string literals
		if (operatorname != null) operatorname = operatorname.replace("'", "''");
		if (busfiltertype != null) busfiltertype = busfiltertype.replace("'", "''");
		if (boardingpoints != null) boardingpoints = boardingpoints.replace("'", "''");
		if (droppingpoints != null) droppingpoints = droppingpoints.replace("'", "''");
		
		try 
		{
		// The "All" check is case-sensitive, so "all" is treated as a real operator name.
		if (operatorname != null && operatorname.length() > 0 && !operatorname.equals("null") && !operatorname.equals("") && !operatorname.equals("All"))
		{
			if (!operatorname.contains("<<>>"))
			{
				// Values are inlined into the SQL text, so the doubled quotes are what keep a
				// value such as a'b inside its literal as 'a''b'.
				whereClause = KEY_SB_ONAME + " = '"+ operatorname + "' COLLATE NOCASE ";
			}
			else
			{
				String[] onames = operatorname.split("<<>>");
				if (onames != null && onames.length > 0)
				{
					// The first alternative starts the clause and later ones are appended with OR,
					// all inside one pair of parentheses.
					for (int i = 0; i < onames.length; i++) 
					{
						if (i == 0)
						{
							if (onames.length == 1) 
								whereClause = KEY_SB_ONAME + " = '"+ onames[i] + "' COLLATE NOCASE ";																							
							else
								whereClause = "(" + KEY_SB_ONAME + " = '"+ onames[i] + "' COLLATE NOCASE ";																							
						}
						else
								whereClause = whereClause + " OR " + KEY_SB_ONAME + " = '"+ onames[i] + "' COLLATE NOCASE ";
					}
					
					whereClause = whereClause + ")";
				}
			}
		}
		
		// The bus type group is ANDed onto the operator clause when one exists; otherwise it
		// starts the clause itself. The boarding and dropping blocks repeat this two-branch
		// pattern.
		if (busfiltertype != null && busfiltertype.length() > 0 && !busfiltertype.equals("null") && !busfiltertype.equals("") && !busfiltertype.equals("All"))
		{
			if (whereClause != null && whereClause.length() > 0  && !whereClause.equals("null") && !whereClause.equals(""))
			{
				if (busfiltertype.contains("<<>>"))
				{
					String[] bustypes = busfiltertype.split("<<>>");
					if (bustypes != null && bustypes.length > 0)
					{
						for (int i = 0; i < bustypes.length; i++)
						{
							if (i == 0)
							{
								if (bustypes.length == 1)
									whereClause = whereClause + " AND " + KEY_SB_FILTERBUSTYPE + " = '"+ bustypes[i] + "' COLLATE NOCASE ";																							
								else
									whereClause = whereClause + " AND (" + KEY_SB_FILTERBUSTYPE + " = '"+ bustypes[i] + "' COLLATE NOCASE ";																							
							}
							else
								whereClause = whereClause + " OR " + KEY_SB_FILTERBUSTYPE + " = '"+ bustypes[i] + "' COLLATE NOCASE ";							    
						}
						
						whereClause = whereClause + ")";
					}					
				}
				else
					whereClause = whereClause + " AND " + KEY_SB_FILTERBUSTYPE + " = '"+ busfiltertype + "' COLLATE NOCASE ";								
			}
			else
			{
				if (busfiltertype.contains("<<>>"))
				{
					String[] bustypes = busfiltertype.split("<<>>");
					if (bustypes != null && bustypes.length > 0)
					{
						for (int i = 0; i < bustypes.length; i++)
						{
							if (i == 0)
							{
								if (bustypes.length == 1)
									whereClause =  KEY_SB_FILTERBUSTYPE + " = '"+ bustypes[i] + "' COLLATE NOCASE ";																							
								else
									whereClause = "(" + KEY_SB_FILTERBUSTYPE + " = '"+ bustypes[i] + "' COLLATE NOCASE ";																							
							}
							else
								whereClause = whereClause + " OR " + KEY_SB_FILTERBUSTYPE + " = '"+ bustypes[i] + "' COLLATE NOCASE ";							    
						}					
					}	
					
					whereClause = whereClause + ")";

				}
				else
					whereClause = KEY_SB_FILTERBUSTYPE + " = '"+ busfiltertype + "' COLLATE NOCASE ";								
			}			
		}
		
		// LIKE '%...%' matches anywhere in boardingPointsstr, so "Park" also matches any longer
		// point name containing it.
		if(boardingpoints != null && boardingpoints.length() > 0 && !boardingpoints.equals("null") && !boardingpoints.equals("") && !boardingpoints.equals("All"))
		{
			if(whereClause != null && whereClause.length() > 0  && !whereClause.equals("null") && !whereClause.equals(""))
			{
				if(boardingpoints.contains("<<>>"))
				{	
					String[] bpoints = boardingpoints.split("<<>>");
					if (bpoints != null && bpoints.length > 0)
					{
						for (int i = 0; i < bpoints.length; i++) 
						{
							if (i == 0)
							{
								if (bpoints.length == 1)
									whereClause = whereClause + " AND " + KEY_SB_BPOINTSTR + "  like '%"+ bpoints[i] + "%' COLLATE NOCASE ";																							
								else
									whereClause = whereClause + " AND (" + KEY_SB_BPOINTSTR + "  like '%"+ bpoints[i] + "%' COLLATE NOCASE ";																							
							}
							else
								whereClause = whereClause + " OR " + KEY_SB_BPOINTSTR + "  like '%"+ bpoints[i] + "%' COLLATE NOCASE ";							    
						}
						
						whereClause = whereClause + ")";	
					}
					
				}
				else
					whereClause = whereClause + " AND " + KEY_SB_BPOINTSTR + "  like '%"+ boardingpoints + "%' COLLATE NOCASE ";				
			}
			else
			{
				if (boardingpoints.contains("<<>>"))
				{
					String[] bpoints = boardingpoints.split("<<>>");
					if (bpoints != null && bpoints.length > 0)
					{
						for (int i = 0; i < bpoints.length; i++)
						{
							if (i == 0)
							{
								if (bpoints.length == 1)
									whereClause =  KEY_SB_BPOINTSTR + "  like '%"+ bpoints[i] + "%' COLLATE NOCASE ";																							
								else
									whereClause = "(" + KEY_SB_BPOINTSTR + "  like '%"+ bpoints[i] + "%' COLLATE NOCASE ";																							
							}
							else
								whereClause = whereClause + " OR " + KEY_SB_BPOINTSTR + "  like '%"+ bpoints[i] + "%' COLLATE NOCASE ";							    
						}					
					}	
					
					whereClause = whereClause + ")";

				}
				else
					whereClause = KEY_SB_BPOINTSTR + "  like '%"+ boardingpoints + "%' COLLATE NOCASE ";								
			}			
		}
		
		// Dropping points are matched against droppingPointsstr in the same substring way as
		// boarding points.
		if(droppingpoints != null && droppingpoints.length() > 0 && !droppingpoints.equals("null") && !droppingpoints.equals("") && !droppingpoints.equals("All"))
		{
			if(whereClause != null && whereClause.length() > 0  && !whereClause.equals("null") && !whereClause.equals(""))
			{
				if(droppingpoints.contains("<<>>"))
				{	
					String[] dpoints = droppingpoints.split("<<>>");
					if (dpoints != null && dpoints.length > 0)
					{
						for (int i = 0; i < dpoints.length; i++) 
						{
							if (i == 0)
							{
								if (dpoints.length == 1)
									whereClause = whereClause + " AND " + KEY_SB_DPOINTSTR + "  like '%"+ dpoints[i] + "%' COLLATE NOCASE ";																							
								else
									whereClause = whereClause + " AND (" + KEY_SB_DPOINTSTR + "  like '%"+ dpoints[i] + "%' COLLATE NOCASE ";																							
							}
							else
								whereClause = whereClause + " OR " + KEY_SB_DPOINTSTR + "  like '%"+ dpoints[i] + "%' COLLATE NOCASE ";							    
						}
						
						whereClause = whereClause + ")";	
					}
					
				}
				else
					whereClause = whereClause + " AND " + KEY_SB_DPOINTSTR + "  like '%"+ droppingpoints + "%' COLLATE NOCASE ";				
			}
			else
			{
				if (droppingpoints.contains("<<>>"))
				{
					String[] dpoints = droppingpoints.split("<<>>");
					if (dpoints != null && dpoints.length > 0)
					{
						for (int i = 0; i < dpoints.length; i++)
						{
							if (i == 0)
							{
								if (dpoints.length == 1)
									whereClause =  KEY_SB_DPOINTSTR + "  like '%"+ dpoints[i] + "%' COLLATE NOCASE ";																							
								else
									whereClause = "(" + KEY_SB_DPOINTSTR + "  like '%"+ dpoints[i] + "%' COLLATE NOCASE ";																							
							}
							else
								whereClause = whereClause + " OR " + KEY_SB_DPOINTSTR + "  like '%"+ dpoints[i] + "%' COLLATE NOCASE ";							    
						}					
					}	
					
					whereClause = whereClause + ")";

				}
				else
					whereClause = KEY_SB_DPOINTSTR + "  like '%"+ droppingpoints + "%' COLLATE NOCASE ";								
			}			
		}
		
		
		// Only a non-empty clause runs as raw SQL. When every filter was skipped, all rows come
		// back through the same projection as read_searchbuses_data().
		if (whereClause != null && whereClause.length() > 0  && !whereClause.equals("null") && !whereClause.equals(""))
		{
			// SELECT * yields the declared column order, which equals the explicit projection in
			// the other branches, so callers can index either cursor the same way.
			String selectQuery = "SELECT * FROM " + DATABASE_TABLE_SEARCHBUSES + " where " + whereClause;
			cursor = db.rawQuery(selectQuery, null);
		}
		else
		{
			cursor = db.query(DATABASE_TABLE_SEARCHBUSES, new String[] { KEY_SB_PCAPPLICABLE,		KEY_SB_EGCPRU, KEY_SB_OID, 		KEY_SB_CPCT,
																	 	 KEY_SB_ASEATS, 				KEY_SB_PCALLOWED, KEY_SB_ATIME, 		KEY_SB_CPOLICY, 
																			KEY_SB_ONAME, 					KEY_SB_DTIME, KEY_SB_MTALLOWED, 	KEY_SB_IDPR, 
																			KEY_SB_SID, 						KEY_SB_FARE, KEY_SB_BUSTYPE, 	KEY_SB_FILTERBUSTYPE, 
																			KEY_SB_RSID, 					KEY_SB_BPOINT, KEY_SB_BPOINTSTR,  KEY_SB_DPOINT, KEY_SB_DPOINTSTR,
																			KEY_SB_ITYPE, 					KEY_SB_RATING, KEY_SB_ISRTC }, null, null, null,
																																																				null, null);
		}
		}
		catch (Exception e)
		{
			// Any exception while building or running the filtered query, such as malformed SQL,
			// falls back to all rows; the stack trace is only printed.
			cursor = db.query(DATABASE_TABLE_SEARCHBUSES, new String[] { KEY_SB_PCAPPLICABLE,		KEY_SB_EGCPRU, KEY_SB_OID, 		KEY_SB_CPCT,
				 	 KEY_SB_ASEATS, 				KEY_SB_PCALLOWED, KEY_SB_ATIME, 		KEY_SB_CPOLICY, 
					KEY_SB_ONAME, 					KEY_SB_DTIME, KEY_SB_MTALLOWED, 	KEY_SB_IDPR, 
					KEY_SB_SID, 						KEY_SB_FARE, KEY_SB_BUSTYPE, 	KEY_SB_FILTERBUSTYPE, 
					KEY_SB_RSID, 					KEY_SB_BPOINT, KEY_SB_BPOINTSTR,  KEY_SB_DPOINT, KEY_SB_DPOINTSTR,
					KEY_SB_ITYPE, 					KEY_SB_RATING, KEY_SB_ISRTC }, null, null, null,
																																						null, null);
			e.printStackTrace();
		}
		
		return cursor;
	}

	/**
	 * Sets the flag on every row whose type and name both match, ignoring case. Zero matches
	 * changes nothing and raises no error.
	 */
	public void updateFilterData(String filtertype, String filtername,
			String filterflag) {
		String whereClause = KEY_FILTERTYPE + " = ? COLLATE NOCASE AND "
				+ KEY_FILTERNAME + " = ? COLLATE NOCASE";

		ContentValues dbvalues = new ContentValues();

		dbvalues.put(KEY_FILTERFLAG, filterflag);

		db.update(DATABASE_TABLE_FILTER, dbvalues, whereClause,
				new String[] { String.valueOf(filtertype), String.valueOf(filtername) });
	}

	/**
	 * A null where clause updates every filter row, whatever its type.
	 */
	public void updateFilterAllData(String filterflag) {
		ContentValues dbvalues = new ContentValues();

		dbvalues.put(KEY_FILTERFLAG, filterflag);

		db.update(DATABASE_TABLE_FILTER, dbvalues, null, null);
	}

	/**
	 * Sets one flag for all names under a type, with the type compared case-insensitively.
	 */
	public void updateFilterAllDatawithType(String filtertype, String filterflag) {
		String whereClause = KEY_FILTERTYPE + " = ? COLLATE NOCASE";

		ContentValues dbvalues = new ContentValues();

		dbvalues.put(KEY_FILTERFLAG, filterflag);

		db.update(DATABASE_TABLE_FILTER, dbvalues, whereClause,
				new String[] { String.valueOf(filtertype) });
	}

	/**
	 * Passing "1" as the where clause matches every row, which on Android also makes delete report
	 * the number removed; that count is not used. The table itself stays.
	 */
	public void deleteStationsTable() {
		db.delete(DATABASE_TABLE_STATIONS, "1", null);
	}

	/**
	 * Removes every profile row, after which insert_userprofile_Data can add a single fresh one.
	 */
	public void deleteUserProfileTable() {
		db.delete(DATABASE_TABLE_USERPROFILE, "1", null);
	}

	public void deleteBookingsTable() {
		db.delete(DATABASE_TABLE_BOOKINGS, "1", null);
	}

	public void deleteSearchBuses() {
		db.delete(DATABASE_TABLE_SEARCHBUSES, "1", null);
	}

	public void deletePassengerslist() {
		db.delete(DATABASE_TABLE_PASSENGERSLIST, "1", null);
	}

	/**
	 * Clears the filter options; insert_filter_Data1 must run again before get_filter_data returns
	 * anything.
	 */
	public void deleteFilterTable() {
		db.delete(DATABASE_TABLE_FILTER, "1", null);
	}

	/**
	 * Clears recent searches. The AUTOINCREMENT counter is not reset, so new ids continue above
	 * the highest ever used.
	 */
	public void deleteRecentSearchesTable() {
		db.delete(DATABASE_TABLE_RECENTSEARCHES, "1", null);
	}

	/**
	 * Checks only the departure city, with exact case-sensitive equality and a limit of "1". It
	 * answers whether any stored route leaves that city, not whether a given pair exists.
	 */
	public boolean Exists(String searchTerm) {
		// Opens its own handle, which also resets the shared db, so this works even before
		// OpenDataBase.
		SQLiteDatabase db1 = getWritableDatabase();
		String[] columnsToReturn = {KEY_RS_DEPCITY};
		String whereClause = KEY_RS_DEPCITY + " =?";
		String[] whereArgs = {searchTerm};

		Cursor cursor = db1.query(DATABASE_TABLE_RECENTSEARCHES,
				columnsToReturn, whereClause, whereArgs, null, null, null, "1");
		// With the limit of one row, the count is either 0 or 1.
		boolean exists = (cursor.getCount()) > 0;
		cursor.close();
		return exists;
	}

	/**
	 * Removes every stored copy of the pair, ignoring case: rows holding "abc" and "ABC" as the
	 * same departure both go.
	 */
	public void delete_recent_searches(String departurecity, String arrivalcity) {
		String whereClause = KEY_RS_DEPCITY + " = ? COLLATE NOCASE AND "
				+ KEY_RS_ARRCITY + " = ? COLLATE NOCASE";

		db.delete(DATABASE_TABLE_RECENTSEARCHES, whereClause,
				new String[] { String.valueOf(departurecity), String.valueOf(arrivalcity) });
	}

	/**
	 * Static nested, so it holds no outer instance; it reads only the outer class's static names
	 * and SQL strings.
	 */
	static class DataBaseHelper extends SQLiteOpenHelper {

		public DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// All seven tables are created on the first open of a new file. The order does not
			// matter, since no table refers to another.
			db.execSQL(CREATE_TABLE_STATION);
			db.execSQL(CREATE_TABLE_USERPROFILE);
			db.execSQL(CREATE_TABLE_MYBOOKINGS);
			db.execSQL(CREATE_TABLE_SEARCHBUSES);
			db.execSQL(CREATE_TABLE_PASSENGERSLIST);
			db.execSQL(CREATE_TABLE_FILTER);
			db.execSQL(CREATE_TABLE_RECENTSEARCHES);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every table is dropped whatever oldVersion is, so an upgrade discards profiles,
			// bookings and cached rows rather than migrating them.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_STATIONS);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_USERPROFILE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_BOOKINGS);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SEARCHBUSES);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PASSENGERSLIST);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FILTER);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_RECENTSEARCHES);

			// Reusing onCreate makes the upgraded schema identical to a fresh install.
			onCreate(db);
		}
	}

}
