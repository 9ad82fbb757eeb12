/*
 * Derives device identifiers: a hashed UDID built from a device ID and a MAC address, random and
 * composite UUIDs, the Android ID and a persistent push ID, plus the network type and phone
 * number. The MAC address comes from an in-memory cache, then an encrypted internal file, then a
 * random address on an emulator or WifiManager with retries on a device, and a valid new address
 * is saved back to the file. The push ID goes through memory, a preference, an external-storage
 * file and finally a new random UUID, and is written back to the earlier stores. Device IDs come
 * from a lazily built DeviceIdAbstract instance held in a static field. The static caches are
 * plain fields with no locking.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.UUID;

/**
 * 단말의 아이디정보를 제공하기 위한 유틸리티.
 */
public class DeviceInfoUtil {
	private static final String TAG = DeviceInfoUtil.class.getSimpleName();

	/**
	 * Six two-digit hex groups joined by any single non-hex character, so both "aa:bb:cc:dd:ee:ff"
	 * and "AA-BB-CC-DD-EE-FF" match; the whole string must match.
	 */
	private static final String MAC_ADDRESS_REG_EXPRESSION = "[0-9a-fA-F]{2}(?:[^0-9a-fA-F][0-9a-fA-F]{2}){5}";
	/**
	 * Base delay for the MAC read retries; getMacAddressFromDevice multiplies it by the try count,
	 * giving 100, 200, 400 ms and so on.
	 */
	private static final int RETRY_INIT_MILLI_SEC = 100;

	/**
	 * Name of the internal file holding the encrypted MAC address; getPushUdid uses the same
	 * string as its preference key.
	 */
	private static final String DEVICE_INFO_FILE = "device_info.hsp";
	/**
	 * File name in the external storage root where a copy of the push ID is kept outside the app's
	 * own storage.
	 */
	private static final String EXTERNAL_DEVICEID_FILE = ".android.toast.system.id";

	private static final String ENCRYPTION_SEED = "YOUR_ENCRYPTION_SEED";
	/**
	 * Built on first use by getDeviceUtilInstance and reused afterwards.
	 */
	private static DeviceIdAbstract mDeviceUtil;
	/**
	 * Cache of the last MAC address read from the device or generated on an emulator; an address
	 * read from the internal file is not stored here.
	 */
	private static String mMacAddress = null;
	/**
	 * Process-wide cache of the push ID; once non-empty, getPushUdid returns it without touching
	 * storage.
	 */
	private static String mPushDeviceId = null;

	public static DeviceIdAbstract getDeviceUtilInstance() {
		if (mDeviceUtil == null) {
			String deviceIdClassName = "com.ixrorio.hsp.util.DeviceIdUtil";
		
			createInstanceOfDeviceIdUtil(deviceIdClassName);
		}
		return mDeviceUtil;
	}
	
	/**
	 * Replaces mDeviceUtil every time it is called, even when an instance already exists.
	 */
	public static void createInstanceOfDeviceIdUtil(String deviceIdClassName) {
		try{
			// Any failure to load, instantiate or cast the class is caught below, so mDeviceUtil
			// is set on both paths.
			mDeviceUtil = (DeviceIdAbstract) Class.forName(deviceIdClassName).newInstance();
		}catch(Exception e){
			Log.i(TAG, "there is no class : "+deviceIdClassName);
			// Falls back to DeviceIdAbstract with no overrides, so getDeviceId uses whatever the
			// base class provides.
			mDeviceUtil = new DeviceIdAbstract(){};
		}
		
	}
	
	/**
	 * Device ID와 MAC address를 조합하여 해시한 UDID를 반환한다. 실패시 "FAIL"을 반환한다.
	 * 
	 * @param ctx
	 * @param toUpperCase
	 * @return
	 */
	public static String getUdid(Context ctx, boolean toUpperCase) {
		String deviceId = null;
		String encryptedMacAddress = null;

		// Either call may throw; the exception is only logged and the values read so far stay, so
		// a failure ends in the "FAIL" result below.
		try {
			deviceId = getDeviceId(ctx);
			encryptedMacAddress = getMacAddress(ctx, toUpperCase);
		} catch (Exception e) {
			Log.e(TAG, "Fail to get Device ID.", e);
		}

		Log.i(TAG, "getUdid> Device ID = " + deviceId);
		Log.i(TAG, "getUdid> Mac Address = " + encryptedMacAddress);

		// Needs a non-empty MAC address and a non-null device ID; the variable holds the plain
		// regulated address from getMacAddress, which is prefixed to the device ID and hashed to
		// 20 hex characters.
		if (!TextUtils.isEmpty(encryptedMacAddress) && deviceId != null) {
			String encrytedString = DeviceInfoUtil
					.encryptByteArrayTo20Chars((encryptedMacAddress + deviceId)
							.getBytes());
			Log.d(TAG, "Encrypted String : " + encrytedString);
			return encrytedString;
		} else {
			// Callers must check for this literal sentinel, which is not a hex string.
			return "FAIL";
		}
	}
	
	public static String getUdid(Context ctx) {
		return getUdid(ctx, false);
	}
	
	public static String getGuestUUID() {
		// Random UUID, new on each call; getPushUdid persists one of these as the push ID.
		return UUID.randomUUID().toString();
	}
	
	public static String getGameUUID() {
		Log.d(TAG, "getGameUUID");
		final TelephonyManager tm = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with "" turns a null device ID, SIM serial or Android ID into the text
		// "null", so every hashCode call below has a string to work on.
		final String tmDevice = "" + DeviceInfoUtil.getDeviceId(ResourceUtil.getContext());
		final String tmSerial = "" + tm.getSimSerialNumber();
		final String androidId = "" + 
		android.provider.Settings.Secure.getString(ResourceUtil.getContext().getContentResolver(),  
		android.provider.Settings.Secure.ANDROID_ID);

		// The Android ID hash fills the high 64 bits; the device ID hash is shifted into the upper
		// half of the low 64 bits and ORed with the SIM serial hash. For example an Android ID of
		// "abc" has hashCode 96354, which becomes the high word.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		
		return deviceId;
	}
	
	public static String getAndroidID() {
		String ANDROID_ID = android.provider.Settings.Secure.getString(
				ResourceUtil.getContext().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		
		// Accepts the value only above API 8, when it is non-empty and not one of the two listed
		// fixed values; anything else yields an empty string, never null.
		if(Build.VERSION.SDK_INT > 8 && ANDROID_ID!= null && !ANDROID_ID.isEmpty() && !"0000000000000000".equals(ANDROID_ID) && !"9774d56d682e549c".equals(ANDROID_ID)){
			return ANDROID_ID;
		}
		Log.d(TAG, "Failed get ANDROID_ID");
		return "";
	}
	
	/**
	 * push UDID를 리턴하는 api
	 * 1. 현재 동작중인 instance변수가 없는지 확인
	 * 2. preference에 값이 있으면 값 리턴
	 * 3. 외부의 파일이 있으면 preference에 저장 후 값 리턴
	 * 4. uuid 생성 하여 preference와 외부 파일에 쓴다.
	 * @param ctx
	 * @return
	 */
	public static String getPushUdid(Context ctx) {
		Log.d(TAG, "getPushUdid : " + mPushDeviceId);
		// Lookup order is memory, preference, external file, new UUID; each later source writes
		// its value back to the earlier stores so the next call stops sooner.
		if(!StringUtil.isEmpty(mPushDeviceId)) {
			return mPushDeviceId;
		} else {
			mPushDeviceId = PreferenceUtil.getValPreferenceWithPackg(ctx, DEVICE_INFO_FILE);
			if(!StringUtil.isEmpty(mPushDeviceId)) {
				Log.d(TAG, "getPushUdid : getValPreference : " + mPushDeviceId);
				return mPushDeviceId;
			} else {
				mPushDeviceId = getTmpDeviceIdFromExternalFile();
				if(!StringUtil.isEmpty(mPushDeviceId)) {
					Log.d(TAG, "getPushUdid : getTmpDeviceIdFromExternalFile : " + mPushDeviceId);
					// Copies the external value into the preference so a later start finds it
					// there without needing external storage.
					PreferenceUtil.savePreferenceWithPackg(ctx, DEVICE_INFO_FILE, mPushDeviceId);
					return mPushDeviceId;
				} else {
					String temporarilyDeviceId = getGuestUUID();
					PreferenceUtil.savePreferenceWithPackg(ctx, DEVICE_INFO_FILE, temporarilyDeviceId);
					// A failed external write is only logged; the new ID is still kept in the
					// preference and in memory and returned.
					boolean succ = writeToExternalStorage(temporarilyDeviceId);
					if (succ) {
						Log.d(TAG, "Success to save temporarily device id in External File");
					} else {
						Log.d(TAG, "Failure to save temporarily device id in External File");
					}
					mPushDeviceId = temporarilyDeviceId;
					Log.d(TAG, "getPushUdid : save temporarilyDeviceId : " + mPushDeviceId);
					return mPushDeviceId;
				}
			}
		}
	}
	
	
	
	/**
	 * deviceid를 호출하기 위한 공통인터페이스. DeviceIdAbstract 구현 객체를 통해 DeviceID를 추출한다.
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		// Delegates to the shared implementation, creating it on the first call.
		return getDeviceUtilInstance().getDeviceId(context);
	}

	
	/**
	 * Mac address를 해시하여 20자리 문자열로 반환한다.
	 * 
	 * @return
	 */
	public static String getEncryptMacAddress(Context ctx, boolean toUpperCase) {
		String macAddress = getMacAddress(ctx, toUpperCase);
		// A null address is hashed as an empty string, so this always returns 20 hex characters.
		return encryptByteArrayTo20Chars((macAddress == null ? "" : macAddress).getBytes());
	}
	
	public static String getMacAddress(Context context) {
		return getMacAddress(context, false);
	}
	
	/**
	 * 캐시, 파일, 단말 순서로 MAC address를 조회하여 반환한다. 실패시 빈 문자열을 반환한다.
	 * 
	 * @return
	 */
	public static String getMacAddress(Context context, boolean toUpperCase) {
		String retrivedMacAddress = null;
		try {
			// Cache first; the internal file is read only when the cache is empty, and
			// getStringFromFile decrypts its content.
			if (!StringUtil.isEmpty(mMacAddress)) {
				retrivedMacAddress = mMacAddress;
			} else {
				if (existFile(context)) {
					Log.d(TAG, "Device info file exists.");
					retrivedMacAddress = getStringFromFile(context);
				} 
			}
			
			// 정상적인 데이터를 읽어옴
			String regulatedMacAddressFromFile = changeMacAddressByServiceDomainRule(retrivedMacAddress, toUpperCase);
			// A cached or file value that fails the MAC pattern comes back null and is treated as
			// missing, so a bad file leads to a fresh read below.
			if (regulatedMacAddressFromFile != null) {
				return regulatedMacAddressFromFile;
			}
			
			Log.d(TAG, "Correct device info does not exists.");

			// On an emulator a random address is generated and saved to the file; on a device
			// getMacAddressFromDevice reads it and saves it itself when valid.
			if(isRunningOnEmulator()){
				retrivedMacAddress = generateMacAddress();
				saveMacAddressToFile(context, retrivedMacAddress);
			}else{
			retrivedMacAddress = getMacAddressFromDevice(context);
			}
			// Only this path fills the cache; if the read failed the cache stays null and null is
			// returned, unlike the empty string of the catch below.
			mMacAddress = changeMacAddressByServiceDomainRule(retrivedMacAddress, toUpperCase);

			return mMacAddress;
		} catch(Exception e) {
			Log.e(TAG, e.toString(), e);
		}
		return "";
	}

	private static String changeMacAddressByServiceDomainRule(String macAddress, boolean toUpperCase) {
		Log.d(TAG, "MACADDRESS : " + macAddress + " toUpperCase : " + toUpperCase);
		
		if (macAddress != null) {
			Log.d(TAG, "get String = " + macAddress);
			
			// Values that don't match are rejected as null rather than repaired.
			if (macAddress.matches(MAC_ADDRESS_REG_EXPRESSION)) {
				// Non-Ixrorio service domains always get an upper-case address, whatever
				// toUpperCase says; the Ixrorio domain keeps the case as read unless toUpperCase
				// is set.
				if (toUpperCase || HSPServiceDomain.isIxrorio() == false) {
					macAddress = macAddress.toUpperCase();
				}
				Log.d(TAG, "RESULT MACADDRESS : " + macAddress + " toUpperCase : " + toUpperCase);
				return macAddress;
			} else {
				Log.e(TAG, "MacAddress Format Error.");
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 별도 스레드에서 단말의 MAC address를 읽어 파일에 저장한다.
	 */
	public static void loadMacAddressFromDevice(final Context ctx) {
		// Runs the read, retries and file save off the caller's thread; nothing is returned, the
		// address is only persisted when valid.
		new Thread() {
			@Override
			public void run() {
				getMacAddressFromDevice(ctx);
			}
		}.start();
	}

	public static String getNetworkType(Context context) {
		try{
			ConnectivityManager cm 
			= (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Any mobile type maps to "3g" and Wi-Fi to "wifi"; other types return their system
			// type name. With no active network the info is null, the call throws and "unknown" is
			// returned.
			if(info.getType() == ConnectivityManager.TYPE_MOBILE){
				return "3g";
			}else if(info.getType() == ConnectivityManager.TYPE_WIFI){
				return "wifi";
			}
			
			return info.getTypeName().toString();
		}catch(Exception e){
			Log.e(TAG, "getNetworkType Error ",e);
			return "unknown";
			
		}
		
		
	}
	
	/**
	 * Device가 Emulator에서 동작하는지 여부를 반환한다. Device의 정보를 이용하므로 완전치 않음을 주의한다.
	 * 
	 * @return
	 */
	private static boolean isRunningOnEmulator() {
	    String fp = fingerprinting();
	    // A fingerprint containing "generic" and "sdk" counts as an emulator; one containing
	    // "generic" alone does not.
	    return fp.contains("generic") && (fp.contains("sdk") || fp.contains("x86"));
	}
	
	private static String fingerprinting() {
	    // An empty FINGERPRINT falls back to DEVICE:MODEL:PRODUCT, checked with the same
	    // substrings.
	    return TextUtils.isEmpty(Build.FINGERPRINT) ? buildFingerprint() : Build.FINGERPRINT;
	}
	
	private static String buildFingerprint() {
	    return Build.DEVICE + ":" + Build.MODEL + ":" + Build.PRODUCT;
	}

	/**
	 * 임의로 Mac Address를 만들어 반환한다.
	 * 
	 * @return
	 */
	private static String generateMacAddress() {
		// The first three octets have equal start and end, so they are always ff; the last three
		// are random, e.g. ff:ff:ff:3a:07:c1.
		return generateMacAddress("ff:ff:ff:00:00:00", "ff:ff:ff:ff:ff:ff");
	}

	/**
	 * 임의의 범위의 Mac Address를 반환한다.
	 * 
	 * @param startStrAddr
	 * @param endStrAddr
	 * @return
	 */
	private static String generateMacAddress(String startStrAddr, String endStrAddr) {
		// Both addresses need six colon-separated hex octets, each start octet not above its end
		// octet.
		String[] startAddr = startStrAddr.split(":");
		String[] endAddr = endStrAddr.split(":");
		final int ADDR_BYTE_LENGTH = 6;

		StringBuilder addrSB = new StringBuilder();
		Random random = new Random();

		for (int i=0; i<ADDR_BYTE_LENGTH; i++) {
			int startNum = Integer.valueOf(startAddr[i], 16);
			int endNum = Integer.valueOf(endAddr[i], 16);

			// Inclusive range: for 00 to ff it is 256 and nextInt gives 0..255; for ff to ff it is
			// 1 and the octet stays ff.
			int range = endNum - startNum + 1;

			int rand = random.nextInt(range) + startNum;

			// Lowercase two-digit hex joined by colons, so the result matches
			// MAC_ADDRESS_REG_EXPRESSION.
			addrSB.append(String.format("%02x", rand));

			if (i != ADDR_BYTE_LENGTH-1) {
				addrSB.append(":");
			}
		}

		return addrSB.toString();
	}

	/**
	 * device로부터 새로 받은 MAC Address를 반환한다.
	 * 
	 * @param ctx
	 * @return
	 */
	static String getMacAddressFromDevice(Context ctx) {

		String readed = null;

		final Context context = ctx; 
		
		// Set when this method switched Wi-Fi on, so it can switch it off again after a successful
		// read.
		boolean wifiOnForReadingMacAddr = false;
		// Exponential Back-off Algorithm
		for (int nTryCount=1; nTryCount<=32; nTryCount*=2) {
			// The loop runs for try counts 1, 2, 4, 8, 16, 32: at most six reads, with sleeps of
			// 100 to 3200 ms after each failed one, 6.3 s in total.
			try {
				readed = getMacAddrByWifiManager(context);

				if (readed != null && readed.matches(MAC_ADDRESS_REG_EXPRESSION)) {
					// A valid read is persisted to the encrypted internal file before leaving the
					// loop.
					saveMacAddressToFile(context, readed);
					// 읽기 위해 켰던 Wi-Fi는 다시 끈다
					if (wifiOnForReadingMacAddr) {
						setWifiMode(context, false);
					}
					break;
				}

				try {
					// Only the first failure decides: if Wi-Fi was off it is enabled and retries
					// go on; if it was already on, the read is given up at once.
					if (nTryCount == 1 && !isWifiOn(context)) {
						
						setWifiMode(context, true);
						wifiOnForReadingMacAddr = true;
					} else if (nTryCount == 1 && isWifiOn(context)) {
						Log.e(TAG, "Fail to get MAC Address cause of unknown error.");
						break;
					}

					Thread.sleep(nTryCount*RETRY_INIT_MILLI_SEC);

				} catch (InterruptedException e) {
					Log.e(TAG, "Fail to retry to get MAC Address.");
					break;
				} catch(Exception e) {
					Log.e(TAG, "Fail to set enable wifi.");
					break;
				}
			} catch(Exception e) {
				Log.e(TAG, "Fail to get MAC Address.");
				break;
			}
		}

		// Returns the last raw read, which may be null or a non-matching string; getMacAddress
		// runs it through the pattern check.
		return readed;
	}

	/**
	 * byte array를 받아 sha1 알고리즘으로 해시하고 그 결과값을 20자리 스트링으로 반환한다.
	 * 
	 * @param bytes
	 * @return
	 */
	public static String encryptByteArrayTo20Chars(byte[] bytes) {

		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update( bytes );
			// SHA-1 gives 20 bytes; byte i is XORed with byte i+10, folding them into 10 bytes
			// written as 20 lowercase hex digits.
			byte[] digest = md.digest();

			StringBuilder buf = new StringBuilder();
			for (int i=0; i<10; i++) {
				int c1 = digest[i];
				int c2 = digest[i+10];

				// Maps signed bytes to 0..255: digest[0] = -93 becomes 163 (0xa3), and with
				// digest[10] = 0x0f the XOR is 0xac, appended as "a" then "c".
				if ( c1 < 0 ) c1+=256;
				if ( c2 < 0 ) c2+=256;

				int c3 = c1^c2;

				// Each nibble is 0..15, so toHexString yields exactly one digit and leading zeros
				// are kept.
				buf.append( Integer.toHexString(c3>>4) );
				buf.append( Integer.toHexString(c3 & 0x0F) );
			}

			return buf.toString(); // 20 char
		} catch (NoSuchAlgorithmException e) {
			throw new InternalError("SHA-1" + " not supported");
		}
	}

	/**
	 * MAC address를 저장한 파일 존재 여부를 반환한다.
	 * 
	 * @param ctx
	 * @return
	 */
	static boolean existFile(Context ctx) {
		// Path of the private file in the app's files directory; any exception from exists()
		// counts as absent.
		File deviceFile = ctx.getFileStreamPath(DEVICE_INFO_FILE);
		boolean isExist;
		try {
			isExist = deviceFile.exists();
		} catch(Exception e) {
			Log.e(TAG, "Fail to check existFile.");
			return false;
		}
		if (isExist) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * MAC address를 저장한 파일의 내용을 반환한다.
	 * 
	 * @param ctx
	 * @return
	 */
	static String getStringFromFile(Context ctx) {
		FileInputStream fis = null;
		BufferedReader br = null;
		String content = null;

		try {
			fis = ctx.openFileInput(DEVICE_INFO_FILE);
			br = new BufferedReader( new InputStreamReader(fis) );
			// Only the first line is read and decrypted with ENCRYPTION_SEED; any failure returns
			// null, which getMacAddress treats as no stored address.
			content = AES128.decrypt(ENCRYPTION_SEED, br.readLine());
		} catch(Exception e) {
			Log.w(TAG, "Fail to read file.");
			return null;
		} finally {
			try {
				if (fis!=null) { fis.close(); }
				if (br!=null) { br.close(); }
			} catch (IOException e) {
				Log.e(TAG, "Fail to close file stream.");
			}
		}
		Log.d(TAG, "Finished file reading.");

		return content;
	}
	
	static String getTmpDeviceIdFromExternalFile() {
		FileInputStream fis = null;
		BufferedReader br = null;
		String content = null;
		String fileState = "";
        
		fileState = Environment.getExternalStorageState();
		// Without mounted external storage there is no external copy, so null is returned and
		// getPushUdid moves on to a new UUID.
		if(!Environment.MEDIA_MOUNTED.equalsIgnoreCase(fileState)) {
			return null;
		}
		File externalFile = new File(Environment.getExternalStorageDirectory(), EXTERNAL_DEVICEID_FILE);
		try {
			fis = new FileInputStream(externalFile);
			br = new BufferedReader( new InputStreamReader(fis) );
			// The first line is taken as the ID as is, with no decryption or format check.
			content = br.readLine();
		} catch(Exception e) {
			Log.w(TAG, "Fail to read file." + e.getMessage());
			return null;
		} finally {
			try {
				if (fis!=null) { fis.close(); }
				if (br!=null) { br.close(); }
			} catch (IOException e) {
				Log.e(TAG, "Fail to close file stream.");
			}
		}
		Log.d(TAG, "Finished file reading.");

		return content;
	}

	
	/**
	 * MAC address를 저장
	 */
	static void saveMacAddressToFile(Context ctx, String content) {
		// A failed write is only logged; callers keep using the address they already hold.
		boolean bWritten = writeToFile(ctx, content);
		if (bWritten) {
			Log.d(TAG, "Success to save device info file");
		} else {
			Log.e(TAG, "Fail to save device info file");
		}
	}

	/**
	 * Write file with encryption.
	 * 
	 * @param ctx
	 * @param contents
	 * @return
	 */
	private static boolean writeToFile(Context ctx, String contents) {
		File deviceFile = ctx.getFileStreamPath(DEVICE_INFO_FILE);

		try {
			// FileWriter without the append flag truncates the file, so it holds only the latest
			// encrypted value.
			FileWriter fw = new FileWriter(deviceFile);
			fw.append(AES128.encrypt(ENCRYPTION_SEED, contents));
			fw.flush();
			fw.close();
			return true;
		} catch(Exception e) {
			Log.e(TAG, "Fail to write file.");
			return false;
		}
	}
	
	private static boolean writeToExternalStorage(String contents)
	{
		String fileState;
		try {
			fileState = Environment.getExternalStorageState();
			if(!Environment.MEDIA_MOUNTED.equalsIgnoreCase(fileState)) {
				Log.d(TAG, "writeToExternalStorage : no mount" + fileState);
				return false;
			}
			File externalFile = new File(Environment.getExternalStorageDirectory(), EXTERNAL_DEVICEID_FILE);
			// Creates the file if missing, then overwrites it with the plain, unencrypted ID.
			if(!externalFile.exists()) {
				externalFile.createNewFile();
			}
			FileWriter fw = new FileWriter(externalFile);
			fw.append(contents);
			fw.flush();
			fw.close();
			return true;
		} catch(Exception e) {
			Log.e(TAG, "Fail to write file." + e.getMessage());
			return false;
		}
	}

	/**
	 * WIFI Modde enable
	 * 
	 * @param context
	 * @param isEnable
	 * @throws Exception
	 */
	private static void setWifiMode(Context context, boolean isEnable) throws Exception {
		//Add Permission android.permission.CHANGE_WIFI_STATE
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Changes the device-wide Wi-Fi state; getMacAddressFromDevice passes true only when Wi-Fi
		// was off, and false after a successful read.
		wifiManager.setWifiEnabled(isEnable);

		Log.d(TAG, "Enable WifiMode : "+ isEnable);
	}

	/**
	 * Wi-Fi 구동 여부 판별
	 */
	private static boolean isWifiOn(Context context) throws Exception {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		return wifiManager.isWifiEnabled();
	}

	/**
	 * WifiManager를 통한 MAC address 획득
	 * 
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	private static String getMacAddrByWifiManager(Context ctx) throws Exception {
		WifiManager wm = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();

		String rawMacAddress = null;

		// Missing connection info or address leaves null, which getMacAddressFromDevice counts as
		// a failed try.
		if (wi != null && wi.getMacAddress() != null) {
			rawMacAddress = wi.getMacAddress();
		}

		Log.d(TAG, "MAC Address : " + rawMacAddress);

		// Non-HEX to ':'
		if (rawMacAddress != null) {
			// Each character that isn't hex or a colon becomes a colon, e.g. "aa-bb-cc-dd-ee-ff"
			// becomes "aa:bb:cc:dd:ee:ff"; letter case is kept.
			rawMacAddress = rawMacAddress.replaceAll("[^0-9a-fA-F:]", ":");
		}

		return rawMacAddress;
	}
	
	public static String getPhoneNumber(Context ctx) {
		Log.d(TAG, "getPhoneNumber");
		TelephonyManager telphonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		
		String myPhoneNumber = null;
		try {
			// Any exception here, such as a SecurityException, is logged and null is returned.
			myPhoneNumber = telphonyMgr.getLine1Number();
			Log.d(TAG, "myPhoneNumber=" + myPhoneNumber);
		}
		catch(Exception e) {
			Log.d(TAG, "" + e);
		}
		
		return myPhoneNumber;
	}
	
	/**
	 * 국제전화번호 포맷(E.164)의 전화번호를 리턴한다.
	 * 
	 * 변환할 수 없거나 오류가 나면 빈 string을 반환한다.
	 *
	 * @param ctx
	 * @return
	 */
	public static String getPhoneNumberE164(Context ctx) {
		String phone_number = getPhoneNumber(ctx);
		// Null or empty numbers give an empty string without formatting.
		if(TextUtils.isEmpty(phone_number)) {
			return "";
		}
		
		// The country from LocaleUtil is the default region used for numbers written without an
		// international prefix.
		String E164format = formatNumberToE164(phone_number, LocaleUtil.getCountry());
		if(!TextUtils.isEmpty(E164format)) {
			Log.d(TAG, "getPhoneNumberE164=" + E164format);
		}
		else {
			Log.d(TAG, "getPhoneNumberE164 is empty." + E164format);
			// A null result is turned into an empty string, so callers never get null.
			E164format = "";
		}
		
		return E164format;
	}
	
	/**
	 * API 14 미만이거나 국제전화번호 형식(E.164)으로 변환에 에러가 나면 빈 string을 반환한다.
	 * @param phoneNumber
	 * @param defaultCountryIso
	 * @return
	 */
	 private static String formatNumberToE164(String phoneNumber, String defaultCountryIso) {
		 Log.d(TAG, "formatNumberToE164("+ phoneNumber + ", " + defaultCountryIso + ")");
		 
		 String E164formattedPhoneNumber = "";
		 // Below ICS the conversion is skipped and an empty string returned.
		 if(!AndroidVersionUtil.isICSAndAbove()) {
			 Log.w(TAG, "Can not convert the number to the E164 format. "
					 + "Bacause under API 14(OS 3.X), there is not exist the library 'libphonenumber'. An empty string will be returned.");

			 return "";
		 }

		 try {
			 // An exception leaves the initial empty string; a null from the formatter is passed
			 // on and mapped to empty by getPhoneNumberE164.
			 E164formattedPhoneNumber = PhoneNumberUtils.formatNumberToE164(phoneNumber, defaultCountryIso);
		 } catch(Exception e) {
			 Log.d(TAG, "An error occurred : "+e.getMessage());
		 }

        return E164formattedPhoneNumber;
    }

}
