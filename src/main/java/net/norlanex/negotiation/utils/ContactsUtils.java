/*
 * Reads contacts from the Android Contacts provider into ContactData objects with ContactPhone
 * lists, and inserts, updates and deletes contacts or single phone rows. The three readers walk
 * the aggregate contacts table and run one or more further queries per contact, so their cost
 * grows with the contact count. Updates and the single-row delete match data rows whose
 * raw_contact_id equals the ContactData id, and updates pair the i-th new phone with the i-th
 * stored phone row. deletePinyin and isChinese serve getPhoneInfo3's name cleanup.
 */
package net.norlanex.negotiation.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.norlanex.negotiation.bean.ContactData;
import net.norlanex.negotiation.bean.ContactPhone;

/**
 * 联系人管理
 * 
 */
public class ContactsUtils {

	/**
	 * 读取通讯录联系人数量
	 * 
	 * @param mContext
	 * @return
	 */
	public static int getPhoneNum(Context mContext) {
	    ContentResolver cr = mContext.getContentResolver();
	    Cursor cur = cr.query(Contacts.CONTENT_URI,
	                             null, null, null, null);      
	    // Counts rows of the aggregate Contacts table, so a person merged from several raw
	    // contacts counts once, and contacts without numbers are included.
	    int  num = cur.getCount();
	    cur.close();

	    return num;
	}
	
	/**
	 * 读取通讯录(电话)
	 * 
	 * @param mContext
	 * @return
	 */
	public static List<ContactData> getPhoneInfo(Context mContext) {
		List<ContactData> contactDatas = new ArrayList<ContactData>();
	    ContentResolver cr = mContext.getContentResolver();
	    Cursor cur = cr.query(Contacts.CONTENT_URI,
	                             null, null, null, null);      
	    // An empty result skips the loop and returns an empty list; the outer cursor is still
	    // closed below.
	    if (cur.getCount() > 0) {   
	    	long now = System.currentTimeMillis();		
	        while (cur.moveToNext()) {     
	            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));          	           
	            // Stays -1 when the contact has no raw contact row; the name then stays unset and
	            // the phone query below is bound to "-1".
	            int rawContactsId = -1;
	            // Only the first raw contact row is read, so numbers stored on other raw contacts
	            // merged into the same contact are not collected here.
	            Cursor rawContactsIdCur = cr.query(RawContacts.CONTENT_URI, null, RawContacts.CONTACT_ID + " = ?", new String[] { id }, null);
	            ContactData contactData = new ContactData();
	            if (rawContactsIdCur.moveToFirst()) {
	            	rawContactsId = rawContactsIdCur.getInt(rawContactsIdCur
							.getColumnIndex(RawContacts._ID));
	            	String name = rawContactsIdCur.getString(rawContactsIdCur
							.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY));
	            	contactData.setContactName(name);
	            	contactData.setUsername("");
	    		}
	            rawContactsIdCur.close();
	            // HAS_PHONE_NUMBER is read as text and parsed; for 0 no phone query runs and
	            // setContactPhones is never called for that contact.
	            if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {	            	
	                Cursor PhoneCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, 
	                		   				   ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + "=?",
	                		                   new String[]{rawContactsId+""},null);
		            List<ContactPhone> contactPhones = new ArrayList<ContactPhone>();   
                    while (PhoneCur.moveToNext()) {
                    	ContactPhone contactPhone = new ContactPhone();
                    	String number = PhoneCur.getString(PhoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    	// Removes every "+86", space and hyphen anywhere in the number, e.g. "+86
                    	// 123-4567" becomes "1234567".
                    	contactPhone.setNumber(number.replace("+86","").replace(" ","").replace("-",""));
                        contactPhones.add(contactPhone);
		            }
                   contactData.setContactPhones(contactPhones);
	               PhoneCur.close();
	            }
	            contactDatas.add(contactData);
	         }
	        // Logs how many milliseconds the whole loop took.
	        Log.d("---", "耗时3："+(System.currentTimeMillis()-now));
	    }
	    cur.close();   
		return contactDatas; 
	}
	 
	/***
	 * 方式2 读取通讯录
	 * 
	 * @param mContext
	 * @return
	 */
	public static List<ContactData> getPhoneInfo2(Context mContext) {
		List<ContactData> contactDatas = new ArrayList<ContactData>();
		ContentResolver contentResolver = mContext.getContentResolver();
		Cursor cursor = contentResolver.query(
				Uri.parse("content://com.android.contacts/contacts"), null,
				null, null, null);
		// moveToFirst returns false on an empty result, so the do-while runs only when there is at
		// least one row.
		if (cursor.moveToFirst()) {
			// Column indexes are looked up once, since every row of the same cursor shares them.
			int idColumn = cursor.getColumnIndex("_id");
			int displayNameColumn = cursor.getColumnIndex("display_name");
			do {
				ContactData contactData = new ContactData();
				String contactId = cursor.getString(idColumn);
				String displayName = cursor.getString(displayNameColumn);
				contactData.setContactName(displayName);
				contactData.setUsername("");
				// The aggregate contact _ID becomes the ContactData id, the kind of id delete()
				// expects; the update methods instead match the id against raw_contact_id.
				contactData.setId(Integer.valueOf(contactId));
				int phoneCount = cursor
						.getInt(cursor
								.getColumnIndex("has_phone_number"));
				List<ContactPhone> contactPhones = new ArrayList<ContactPhone>();
					// Phones are matched by CONTACT_ID, so numbers from all raw contacts of the
					// contact are gathered, and unlike the other readers they are kept
					// unnormalised.
					if (phoneCount > 0) {
						Cursor phoneCursor = mContext.getContentResolver().query(
								Phone.CONTENT_URI,
								null,
								Phone.CONTACT_ID + "=" + contactId,
								null,
								null);
				
						if (phoneCursor.moveToFirst()) {
							do {
								ContactPhone contactPhone = new ContactPhone();
								String phoneNumber = phoneCursor
										.getString(phoneCursor
												.getColumnIndex("data1"));
								contactPhone.setNumber(phoneNumber);
								contactPhones.add(contactPhone);
							} while (phoneCursor.moveToNext());
							// The phone list is set only when at least one phone row came back;
							// otherwise the contact keeps ContactData's own default.
							contactData.setContactPhones(contactPhones);
						}
						phoneCursor.close();
					}
				contactDatas.add(contactData);
			} while (cursor.moveToNext());	
		}
		cursor.close();
		return contactDatas;
	}
    /***
     * 方式3读取通讯录
     * @param mContext
     */
	public static List<ContactData>  getPhoneInfo3(Context mContext){
		List<ContactData> contactDatas = new ArrayList<ContactData>();
		ContentResolver contentResolver = mContext.getContentResolver();
		Log.e("debuginfo", "999==");
		Cursor cursor = contentResolver.query(
				Uri.parse("content://com.android.contacts/contacts"), null,
				null, null, null);
		Log.d("---", "cursor:"+cursor.getColumnCount()+cursor.getCount());
			while(cursor.moveToNext()){
				Log.e("debuginfo",  "888==");
				ContactData contactData = new ContactData();
				int indexId=cursor.getColumnIndex(Contacts._ID);
				String contactId=cursor.getString(indexId);
				Log.e("debuginfo", "id=="+contactId);
				Uri uri=Uri.parse("content://com.android.contacts/contacts/"+contactId+"/data");
				// Reads every data row of the contact with only DATA1 and MIMETYPE, so
				// getString(0) and getString(1) depend on that projection order.
				Cursor cursor2 = contentResolver.query(uri, new String[]{Data.DATA1,Data.MIMETYPE}, null, null, null);
				while(cursor2.moveToNext()){
					Log.e("debuginfo", "777==");
					String data=cursor2.getString(0);
					
					String type=cursor2.getString(1);
					// Only organization rows are used; if there are several, the last one read
					// sets the company.
					if(Organization.CONTENT_ITEM_TYPE.equals(type)){
						contactData.setCompany(data);
						Log.e("debuginfo", "data=="+data);
					}
				}
				cursor2.close();
				Log.d("---", "contactId------》:"+contactId);
				int indexDisplayName = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
				String name = cursor.getString(indexDisplayName);
				// Spaces are removed before pinyin is stripped, and the same cleaned name is
				// stored as both contact name and username; this reader never calls setId.
				contactData.setContactName(deletePinyin(name.replace(" ", "")));
				contactData.setUsername(deletePinyin(name.replace(" ", "")));
				// PHOTO_ID is null when the contact has no photo, and missing where the provider
				// gives no such column; the default is then kept.
				int indexPhotoId = cursor.getColumnIndex(Contacts.PHOTO_ID);
				String photoId = indexPhotoId < 0 ? null : cursor.getString(indexPhotoId);
				if (photoId != null) {
					contactData.setPhotoId(photoId);
				}
				Log.e("lxy", "123===="+deletePinyin(name.replace(" ", "")));
				// 是否含有电话号码  
				int phoneCount = cursor.getInt(cursor.getColumnIndex(
						Contacts.HAS_PHONE_NUMBER));
				// Same per-contact phone query and "+86", space and hyphen removal as
				// getPhoneInfo, but matched by CONTACT_ID rather than a single raw contact.
				if(phoneCount>0){	
					long now = System.currentTimeMillis();		
                    Cursor phones = mContext.getContentResolver().query(
                    				Phone.CONTENT_URI,
                    				null,
									Phone.CONTACT_ID + " = " + contactId, 
									null, 
									null);   
                    // Measures only the phone query call itself, not reading its rows.
                    Log.d("---", "耗时1-----："+(System.currentTimeMillis()-now));					
                    List<ContactPhone> contactPhones = new ArrayList<ContactPhone>();
					while(phones.moveToNext()){							
						String phoneNumber =phones.getString(phones.getColumnIndex(
						        Phone.NUMBER));
						ContactPhone contactPhone = new ContactPhone();
						contactPhone.setNumber(phoneNumber.replace("+86","").replace(" ","").replace("-",""));
						contactPhones.add(contactPhone);
						Log.e("debuginfo", "contactphone="+phoneNumber);
					}	
					contactData.setContactPhones(contactPhones);
					phones.close();
				}
				contactDatas.add(contactData);
		}
		cursor.close();
		return contactDatas;
	}
	/***
	 * 插入联系人
	 * @param mContext
	 * @param contact
	 */
	public static void insertPhoneContact(Context mContext, ContactData contact) {
		// One ContentValues is reused for every insert; each later use clears it first so that
		// keys from the previous row do not leak into the next.
		ContentValues values = new ContentValues();
		// 首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
		Uri rawContactUri = mContext.getContentResolver().insert(
				RawContacts.CONTENT_URI, values);
		// The new raw contact's id is the last path segment of the returned URI, and every data
		// row below is linked to it.
		long rawContactId = ContentUris.parseId(rawContactUri);
		// getContactName() and getContactPhones() must be non-null; an empty name adds no name
		// row, but the raw contact was already created above.
		if (!contact.getContactName().equals("")) {
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			// 设置内容类型
			values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			// 设置联系人名字
			values.put(StructuredName.GIVEN_NAME,	contact.getContactName());
			// 向联系人URI添加联系人名字
			mContext.getContentResolver().insert(Data.CONTENT_URI, values);
		}
		// Each phone becomes its own Phone data row; numberType 1 maps to home, and 2 or any other
		// value maps to mobile.
		if (contact.getContactPhones().size() > 0) {
			for (int i = 0; i < contact.getContactPhones().size(); i++) {
				values.clear();
				values.put(Data.RAW_CONTACT_ID, rawContactId);
				// 设置内容类型
				values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				// 设置联系人的电话
				values.put(Phone.NUMBER, contact
						.getContactPhones().get(i).getNumber());
				// 设置电话类型
				switch (contact.getContactPhones().get(i)
						.getNumberType()) {
				case 1:
					values.put(Phone.TYPE, Phone.TYPE_HOME);
					break;
				case 2:
					values.put(Phone.TYPE, Phone.TYPE_MOBILE);
					break;
				default:
					values.put(Phone.TYPE, Phone.TYPE_MOBILE);
					break;
				}

				// 向联系人URI添加电话号码
				mContext.getContentResolver().insert(Data.CONTENT_URI, values);
			}
		}
	}
	
	/***
	 * 删除
	 * @param mContext
	 * @param contact
	 */
	public static void delete(Context mContext, ContactData contact){
		// getId() is the aggregate contact _ID, as getPhoneInfo2 sets it; deleting the contact
		// deletes all its raw contacts.
		mContext.getContentResolver().delete(ContentUris.withAppendedId(Contacts.CONTENT_URI, contact.getId()), null, null);
	}
	
	/***
	 * 更新联系人
	 * @param mContext
	 * @param contact
	 */
	public static void updatePhoneContact(Context mContext,
			ContactData contact) {
		ContentValues values = new ContentValues();
		// Writes DISPLAY_NAME on the StructuredName row whose raw_contact_id equals the contact
		// id; an update inserts nothing if no row matches.
		values.put(StructuredName.DISPLAY_NAME, contact.getContactName());// 填写姓名
		mContext.getContentResolver().update(Data.CONTENT_URI, values, "raw_contact_id= ? and mimetype =?",
				new String[] { contact.getId() + "", StructuredName.CONTENT_ITEM_TYPE });
		// Row ids come back in ascending _ID order, which fixes which stored phone the i-th new
		// phone overwrites; e.g. with 3 new phones and 2 rows, only the first 2 are written and
		// the third is dropped.
		List<Long> phoneRowIds = getPhoneRowIds(mContext, contact.getId() + "");
		// Each pass updates only the i-th phone row of the raw contact with the i-th phone.
		for (int i = 0; i < contact.getContactPhones().size() && i < phoneRowIds.size(); i++) {
			// Cleared each pass so that only data1 and data2 of this phone are written.
			values.clear();
			values.put("data1", contact.getContactPhones().get(i)
					.getNumber()); // 改变手机号属性
			switch (contact.getContactPhones().get(i).getNumberType()) {
			case 1:
				// data2 is the Phone.TYPE column, where 1 is home and 2 is mobile; any other
				// numberType is stored as mobile.
				values.put("data2", 1);
				break;
			case 2:
				values.put("data2", 2);
				break;
			default:
				values.put("data2", 2);
				break;
			}
			// where条件
			String Where = "raw_contact_id= ? and mimetype =? and _id= ?";
			String[] WhereParams = new String[] { contact.getId() + "",
					"vnd.android.cursor.item/phone_v2", String.valueOf(phoneRowIds.get(i)) };
			mContext.getContentResolver().update(Data.CONTENT_URI, values, Where,
					WhereParams);
		}
	}

	/**
	 * Returns the _ID of each phone data row of one raw contact, sorted by _ID ascending; the list
	 * is empty when there are none or when the query returns null.
	 */
	private static List<Long> getPhoneRowIds(Context mContext, String rawContactId) {
		List<Long> ids = new ArrayList<Long>();
		Cursor c = mContext.getContentResolver().query(Data.CONTENT_URI, new String[] { Data._ID },
				Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?",
				new String[] { rawContactId, Phone.CONTENT_ITEM_TYPE }, Data._ID);
		if (c != null) {
			while (c.moveToNext()) {
				ids.add(c.getLong(0));
			}
			c.close();
		}
		return ids;
	}
	/***
	 * 更新联系人
	 * @param mContext
	 * @param contact
	 */
	public static void updatePhoneContact2(Context mContext, ContactData contact) {	
		ContentValues values = new ContentValues();
		// Shows the contact id as a short toast on every call.
		Toast.makeText(mContext, contact.getId()+"", Toast.LENGTH_SHORT).show();
		//更新姓名
		values.put(StructuredName.RAW_CONTACT_ID, contact.getId());
		values.put(StructuredName.GIVEN_NAME, contact.getContactName());
		mContext.getContentResolver().update(Data.CONTENT_URI, values, Data.RAW_CONTACT_ID +
	              "=? and "+Data.MIMETYPE+"=?",new String[]{contact.getId()+"",StructuredName.CONTENT_ITEM_TYPE});
		// Cleared once before the loop; each pass overwrites both NUMBER and TYPE, so no values
		// carry over between phones.
		values.clear();
		List<Long> phoneRowIds = getPhoneRowIds(mContext, contact.getId() + "");
    	 for (int i = 0; i < contact.getContactPhones().size() && i < phoneRowIds.size(); i++) {
    		 Toast.makeText(mContext, contact.getContactPhones().get(i).getNumber()+"ssss："+contact.getContactPhones().get(i).getNumberType()+"-----ffff", Toast.LENGTH_SHORT).show();
      		 values.put(Phone.NUMBER,contact.getContactPhones().get(i).getNumber()); //手机号码 
			switch (contact.getContactPhones().get(i).getNumberType()) {
			case 1:
				values.put(Phone.TYPE, Phone.TYPE_HOME);
				break;
			case 2:
				values.put(Phone.TYPE, Phone.TYPE_MOBILE);
				break;
			default:
				values.put(Phone.TYPE, Phone.TYPE_MOBILE);
				break;
			}
			 // Each pass updates only the i-th phone row of the raw contact.
			 mContext.getContentResolver().update(Data.CONTENT_URI, values, 
						Data.RAW_CONTACT_ID +"=? and "+Data.MIMETYPE+"=? and "+Data._ID+"=?", 
						new String[]{contact.getId()+"",Phone.CONTENT_ITEM_TYPE,String.valueOf(phoneRowIds.get(i))});
		} 		
	}	
	/**
	 * 修改通讯录中的信息
	 * @param mContext
	 * @param contactData
	 * @param oldOntactPhones
	 */
	public static void updateContact(Context mContext,ContactData contactData,List<ContactPhone> oldOntactPhones){
	     // Collects a name update and one phone update per new phone, then applies them in a
	     // single applyBatch call.
	     ArrayList<ContentProviderOperation> ops = new ArrayList< ContentProviderOperation>();
	     ops.add(ContentProviderOperation.
	    		 newUpdate(Data.CONTENT_URI)
	             .withSelection(Data.RAW_CONTACT_ID + "=?" + " AND " + Data.MIMETYPE + " = ?",
	             new String[]{contactData.getId()+"", StructuredName.CONTENT_ITEM_TYPE})
	             .withValue(StructuredName.DISPLAY_NAME, contactData.getContactName()).build());
    	 // oldOntactPhones must hold at least as many entries as the new phone list, or get(i)
    	 // throws before anything is applied; the i-th old entry's id picks the row for the i-th
    	 // new number.
    	 for (int i = 0; i < contactData.getContactPhones().size(); i++) {
    		int type; 
			switch (contactData.getContactPhones().get(i).getNumberType()) {
			case 1:
			type=Phone.TYPE_HOME;
				break;
			case 2:
				type=Phone.TYPE_MOBILE;
			    break;
			default:
				type=Phone.TYPE_MOBILE;
				break;
			}
			 // The selection also requires Phone.TYPE to equal the type derived from the new
			 // numberType, e.g. numberType 2 needs TYPE = 2, so a row stored as home is then not
			 // matched; only NUMBER is changed, never the type.
			 ops.add(ContentProviderOperation.
					newUpdate(ContactsContract.Data.CONTENT_URI)
					.withSelection(ContactsContract.Data.RAW_CONTACT_ID+"=? AND "+
								      ContactsContract.Data.MIMETYPE + " = ? AND "+
									  Phone.TYPE + "=? AND "+
								      ContactsContract.Data._ID+"=?", 
									  new String[]{contactData.getId()+"",Phone.CONTENT_ITEM_TYPE,
										          String.valueOf(type),String.valueOf(oldOntactPhones.get(i).getId())})
					.withValue(Phone.NUMBER,contactData.getContactPhones().get(i).getNumber()).build());
			 Toast.makeText(mContext, contactData.getContactPhones().get(i).getNumber()+"ssss："+contactData.getContactPhones().get(i).getNumberType()+"-----ffff", Toast.LENGTH_SHORT).show();
		} 
		 // The whole list, name update included, is applied once after the loop.
		 try {
			 // Failures are only logged, so the caller gets no signal when the batch does not
			 // apply.
			 mContext.getContentResolver().applyBatch("com.android.contacts", ops);
			} catch (Exception e) {
				Log.e("ContactsUtils", "updateContact failed", e);
			}

	}
	/**
	 * 删除单条记录
	 * @param mContext
	 * @param contactData
	 * @param oldOntactPhone
	 */
	public static void deleteSingleRecord(Context mContext,ContactData contactData,ContactPhone oldOntactPhone){
	     // Builds a one-operation batch that deletes the phone data row with the old phone's id,
	     // only if that row belongs to the contact's raw contact id; the literal MIME type equals
	     // Phone.CONTENT_ITEM_TYPE.
	     ArrayList<ContentProviderOperation> ops = new ArrayList< ContentProviderOperation>();
	     ops.add(ContentProviderOperation.
	    		 newDelete(ContactsContract.Data.CONTENT_URI)
	    		 .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=?" + " AND " + Data.MIMETYPE + " = ?"+" AND "+
					     ContactsContract.Data._ID+"=?",
	             new String[]{contactData.getId()+"","vnd.android.cursor.item/phone_v2",String.valueOf(oldOntactPhone.getId())})
	             .build());
	     try {
	    	 // Exceptions are logged and swallowed, as in updateContact.
	    	 mContext.getContentResolver().applyBatch("com.android.contacts", ops);
	     } catch (Exception e) {
	    	 Log.e("ContactsUtils", "deleteSingleRecord failed", e);
	     }
	}
	/**
	 * 添加单条记录
	 */
	public static void addSingleRecord(){
		
	}
	/***
     * 删除姓名里面的拼音
     * @param s
     * @return
     */
    public static String deletePinyin(String s){
    	// Each match removes only the pinyin just before its Chinese character. removed counts
    	// the characters already taken out, mapping positions in s onto mysString.
    	String mysString = s;
    	// Example: if getPinYin(c) returns "ab" for a Chinese character c and s is "ab" followed
    	// by c, then at i = 2 the slice s[0,2) equals "ab", so mysString becomes just c and
    	// removed becomes 2.
    	int removed = 0;
        for(int i=0;i<s.length();i++){
        	// Checks one character at a time; isChinese rejects letters, digits and symbols, so
        	// only characters in the CJK range trigger a pinyin lookup.
        	String mString = s.substring(i, i+1);        	
            if(isChinese(mString)){
            	String pinying = PinYinUtil.getPinYin(mString);
            	// Skips characters too close to the start for their pinyin to precede them.
            	if((i-pinying.length())>=0){
            		// Compared case-sensitively against the original s, not the shortened string.
            		if(s.substring(i-pinying.length(), i).equals(pinying)){
            			mysString = mysString.substring(0, i - pinying.length() - removed) + mysString.substring(i - removed);
            			removed += pinying.length();
            		}   
            	} 
            }	
        }
    	Log.e("mjm","mysString:"+mysString);
    	return  mysString;   	
     }
     /***
      * 判断是否为汉字
      * @param chinese
      * @return
      */
     public static boolean isChinese(String chinese){
    	 // Both patterns must match the whole input: text of letters only returns false, text made
    	 // only of characters from U+4E00 to U+9FA5 returns true, and anything else returns false,
    	 // including mixed text, digits or an empty string.
    	 if((Pattern.compile("[a-zA-Z]+").matcher(chinese)).matches()){
		        return false;
		 }else if((Pattern.compile("[\u4e00-\u9fa5]+").matcher(chinese)).matches()){
		        return true;
		 }
    	 return false;
     }
}
