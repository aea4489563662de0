package com.cn21.vgo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cn21.vgo.db.table.BaseTable;
import com.cn21.vgo.db.table.TableContact;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Device, package and input helpers.
 */
public class DeviceUtils {

	public static final int OPERATOR_UNKNOWN = 0;
	public static final int OPERATOR_CHINA_MOBILE = 1;
	/**
	 * Only China Telecom users get quick login.
	 */
	public static final int OPERATOR_CHINA_TELECOM = 2;
	public static final int OPERATOR_CHINA_UNICOM = 3;

	private DeviceUtils() {
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * -1 when the package info cannot be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/**
	 * "" when the package info cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	/**
	 * The phone radio type, TelephonyManager.PHONE_TYPE_*: 2 is CDMA (China Telecom's network).
	 */
	public static int getDeviceType(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? TelephonyManager.PHONE_TYPE_NONE : tm.getPhoneType();
	}

	/**
	 * The SIM's operator, OPERATOR_*, from its MCC+MNC.
	 */
	public static int getOperatorType(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getSimOperator();
		if (operator == null) {
			return OPERATOR_UNKNOWN;
		}
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004")
				|| operator.equals("46007") || operator.equals("46008")) {
			return OPERATOR_CHINA_MOBILE;
		}
		if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
			return OPERATOR_CHINA_TELECOM;
		}
		if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
			return OPERATOR_CHINA_UNICOM;
		}
		return OPERATOR_UNKNOWN;
	}

	/**
	 * The SIM's IMSI, or null without a SIM or without permission to read it.
	 */
	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * Every phone number in the address book, one Contact each (contact id, name, number as
	 * stored).
	 */
	public static List<TableContact.Contact> getLocalContacts(Context context) {
		List<TableContact.Contact> contacts = new ArrayList<TableContact.Contact>();
		String[] projection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection, null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					TableContact.Contact contact = new TableContact.Contact();
					contact.setContactId(cursor.getString(0));
					contact.setName(cursor.getString(1));
					contact.setPhone(cursor.getString(2));
					contacts.add(contact);
				}
			} finally {
				cursor.close();
			}
		}
		return contacts;
	}

	/**
	 * A server date and time ("yyyy-MM-dd HH:mm:ss") in pattern; other text comes back unchanged.
	 */
	public static String formatDate(String pattern, String date) {
		return DateUtils.convertDateFormat(date, BaseTable.DATE_FORMAT, pattern);
	}

	/**
	 * True for a server date and time ("yyyy-MM-dd HH:mm:ss") that names a real moment.
	 */
	public static boolean isDateValid(String date) {
		if (date == null) {
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(BaseTable.DATE_FORMAT, Locale.getDefault());
		sdf.setLenient(false);
		try {
			sdf.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	public static boolean isNotEmpty(String s) {
		return !StringUtils.isEmpty(s);
	}

	/**
	 * Some text besides whitespace.
	 */
	public static boolean hasText(String s) {
		return !StringUtils.isBlank(s);
	}

	/**
	 * An 11-digit mobile number.
	 */
	public static boolean isValidPhone(String s) {
		return StringUtils.isPhoneNumber(s);
	}

	/**
	 * Digits only, at least one: a typed phone number or an SMS code.
	 */
	public static boolean isValidPhoneNumber(String s) {
		return !StringUtils.isEmpty(s) && TextUtils.isDigitsOnly(s);
	}
}
