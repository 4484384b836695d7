/*
 * Static helpers that read and write contact groups and their members through the app's content
 * provider, using a group table and a member table linked by a group id. Single-group calls
 * create, rename, clone and delete groups and add or remove members. Cloning reuses createGroup,
 * and addMembersSucceeded wraps addMembers. Export writes every group as a JSON array whose items
 * field holds that group's members as a nested JSON string. Import parses this format back after
 * clearing both tables, so importGroupsWithBackup exports first and imports that export again if
 * the import fails.
 */
package com.velrodex.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.velrodex.providers.GroupColumns;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.providers.MemberColumns;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.StringUtils2;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactGroupRepository {

	/**
	 * Returns true when at least one group row has exactly this name, so duplicate names also give
	 * true. The name is escaped as an SQL literal, and a null name becomes the text null through
	 * String.valueOf.
	 */
	public static boolean hasGroupName(String group_name, Context mContext) {
		boolean has = false;
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					HcSysProvider.CONTENT_URI_GROUP, null,
					GroupColumns.NAME + "="
							+ DatabaseUtils.sqlEscapeString(String.valueOf(group_name)),
					null, null);
			int count = cursor.getCount();
			if (count > 0) {
				has = true;
			} else {
				has = false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return has;
	}

	/**
	 * Creates a group with type 1 and returns the provider's URI for the new row, or null on
	 * failure.
	 */
	public static Uri createGroup(String groupName, Context context) {
		
		return insertGroup(groupName,context,1);
	}
	/**
	 * The group id is taken from the clock in milliseconds instead of being left unset. Any
	 * exception, including a rejected insert, is swallowed and null is returned.
	 */
	public static  Uri insertGroup(String groupName, Context context,int type){
		Uri groupUri = null;
		try {
			ContentValues values = new ContentValues();
			long currentId=System.currentTimeMillis() ;
			values.put(GroupColumns._ID,  currentId);
			values.put(GroupColumns.NAME, groupName);
			values.put(GroupColumns.TYPE, type);

			groupUri = context.getContentResolver().insert(
					HcSysProvider.CONTENT_URI_GROUP, values);
		} catch (Exception e) {

		}
		return groupUri;				

	}

	/**
	 * Reports whether addMembers finished its loop. Status is 1 even when single rows failed, so
	 * true does not mean every member was inserted.
	 */
	public static boolean addMembersSucceeded(String[] insertMems,
			Context mContext, long groupId) {
		Hashtable<String, Integer> result = addMembers(insertMems, mContext,
				groupId);
		int status = result.get("status");
		if (1 == status) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Returns true once the update call returns without throwing, even if no row had this id.
	 */
	public static boolean renameGroup(Context mContext, long sourceGroupId,
			String groupName) {
		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put(GroupColumns.NAME, groupName);
			mContext.getContentResolver().update(
					HcSysProvider.CONTENT_URI_GROUP, values,
					GroupColumns._ID + "=" + String.valueOf(sourceGroupId),
					null);

			result = true;
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	/**
	 * Creates a new group named groupName and copies every member row of the source group into it.
	 * If no group can be created, it returns false.
	 */
	public static boolean cloneGroup(Context mContext, long sourceGroupId,
			String groupName) {
		boolean result = false;
		try {
			Uri groupUri = ContactGroupRepository.createGroup(groupName,
					mContext);
			if (groupUri == null) {
				result = false;
			} else {
				// Reads the new id from the URI's last segment, so a URI ending in /5 gives 5. A
				// non-numeric segment throws, and the method returns false.
				long newGroupId = Long.valueOf(groupUri.getLastPathSegment());

				Cursor cursor = mContext.getContentResolver().query(
						HcSysProvider.CONTENT_URI_MEMBER, null,
						MemberColumns.GROUP_ID + "=" + String.valueOf(sourceGroupId),
						null, null);
				if (cursor.moveToFirst()) {
					do {
						ContentValues values = new ContentValues();
						// Copies every column as a string except _ID, so the copy does not reuse
						// the source row's member id.
						for (int i = 0; i < cursor.getColumnCount(); i++) {
							String column = cursor.getColumnName(i);
							if (!MemberColumns._ID
									.equalsIgnoreCase(column)) {
								values.put(cursor.getColumnName(i),
										cursor.getString(i));
							}
						}
						// Overrides the copied GROUP_ID so the row belongs to the new group.
						values.put(MemberColumns.GROUP_ID, newGroupId);
						mContext.getContentResolver().insert(
								HcSysProvider.CONTENT_URI_MEMBER,
								values);
					} while (cursor.moveToNext());
				}

				if (cursor != null) {
					cursor.close();
				}
				// The new group stays created even if copying fails partway. The catch below only
				// changes the return value.
				result = true;
			}

		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Adds the given addresses as members of a group.
	 * 
	 * @return counts of inserted and failed rows and the overall status (1 ok, 0 failed)
	 */
	public static Hashtable<String, Integer> addMembers(String[] data,
			Context context, long groupId) {
		Hashtable<String, Integer> result = new Hashtable<String, Integer>();
		Uri insertUri = HcSysProvider.CONTENT_URI_MEMBER;

		try {
			int insertSuccess = 0;
			int insertFail = 0;
			// A failure on one address only increments fail_count, and the loop goes on. For
			// example, three addresses with one failure give success_count 2, fail_count 1 and
			// status 1.
			for (int i = 0; i < data.length; i++) {
				try {
					ContentValues values = new ContentValues();
					ContactInfo contactInfo = ContactCache.getInstance()
							.findContactInfo(context, data[i]);
					// The display name from ContactCache is stored as both NAME and ORD, and the
					// contact's flags become the member TYPE.
					String name = ContactCache.getInstance().formatRecipients(
							context, data[i]);
					values.put(MemberColumns.NAME, name);
					values.put(MemberColumns.DATA, data[i]);
					values.put(MemberColumns.GROUP_ID, groupId);
					values.put(MemberColumns.TYPE, contactInfo.flags);
					values.put(MemberColumns.ORD, name);

					context.getContentResolver().insert(insertUri, values);
					insertSuccess++;
				} catch (Exception e) {
					insertFail++;
				}
			}

			result.put("success_count", insertSuccess);
			result.put("fail_count", insertFail);
			result.put("status", 1);
		} catch (Exception e) {
			// Only an error outside the per-address try, such as a null data array, gives status
			// 0. The count keys are then left unset.
			result.put("status", 0);
		}
		return result;
	}

	/**
	 * Deletes the group's member rows first and then the group row itself.
	 */
	public static void deleteGroup(Context context, long groupId) {
		Uri deleteUri = HcSysProvider.CONTENT_URI_MEMBER;
		context.getContentResolver().delete(deleteUri,
				MemberColumns.GROUP_ID + "=" + groupId, null);

		deleteUri = HcSysProvider.CONTENT_URI_GROUP;
		context.getContentResolver().delete(deleteUri,
				GroupColumns._ID + "=" + groupId, null);
	}

	/**
	 * Removes the group's members whose DATA matches any given address by building a quoted,
	 * comma-separated IN list. For example, a and b become 'a','b'. An empty array deletes
	 * nothing.
	 */
	public static void deleteMembers(Context context, long groupId,
			String[] members) {
		if (members.length > 0) {
			String filterStr = "";
			for (int i = 0; i < members.length; i++) {
				filterStr += DatabaseUtils.sqlEscapeString(String.valueOf(members[i])) + ",";
			}

			// Drops the trailing comma left by the loop. The length check above makes sure there
			// is at least one entry.
			filterStr = filterStr.substring(0, filterStr.length() - 1);

			Uri deleteUri = HcSysProvider.CONTENT_URI_MEMBER;
			context.getContentResolver().delete(deleteUri,
					MemberColumns.GROUP_ID + "=" + groupId + " and "
							+ MemberColumns.DATA + " in" + " (" + filterStr
							+ ")", null);

		}

	}

	/**
	 * Replaces all groups with the backup JSON and returns false if the import fails. An empty
	 * backup also counts as a failure; the recovery import then rewrites the exported rows.
	 */
	public static boolean importGroupsWithBackup(Context context,
			String backupContent) {
		boolean isImpcase = true;
		// backup old datas
		String serverDatas = exportGroups(context);
		isImpcase = importGroups(context, backupContent);
		if (!isImpcase) {
			// recover datas
			importGroups(context, serverDatas);
			return false;
		}
		return true;

	}

	/**
	 * Deletes every member and group row, then inserts the groups and members from a JSON array in
	 * the format that exportGroups writes, keeping their ids. Empty input returns false without
	 * deleting anything. A parse or insert error stops the import, keeps the rows inserted so far
	 * and returns false.
	 */
	public static boolean importGroups(Context context, String jsonData) {
		boolean result = false;
		if (!StringUtils2.isEmpty(jsonData)) {
			// clear datas
			context.getContentResolver().delete(HcSysProvider.CONTENT_URI_MEMBER,
					null, null);
			context.getContentResolver().delete(HcSysProvider.CONTENT_URI_GROUP,
					null, null);
			result = false;
			try {
				JSONArray groupsJo = new JSONArray(jsonData);
				if (groupsJo != null) {
					for (int i = 0; i < groupsJo.length(); i++) {
						JSONObject groupObj = (JSONObject) groupsJo.get(i);
						long id = groupObj.getLong("id");
						String name = groupObj.getString("name");
						String type = groupObj.getString("type");
						ContentValues groupValue = new ContentValues();
						groupValue.put(GroupColumns._ID, id);
						groupValue.put(GroupColumns.NAME, name);
						groupValue.put(GroupColumns.TYPE, type);

						context.getContentResolver().insert(HcSysProvider.CONTENT_URI_GROUP,
								groupValue);

						// items holds the members as a JSON string, not as a nested array, to
						// match exportGroups. An empty string means the group has no members.
						String itemsStr = groupObj.getString("items");
						JSONArray contentArray = StringUtils2.isEmpty(itemsStr)
								? new JSONArray() : new JSONArray(itemsStr);
						if (contentArray != null) {
							for (int j = 0; j < contentArray.length(); j++) {
								JSONObject itemObj = (JSONObject) contentArray
										.get(j);
								long memberId = itemObj.getLong("member_id");
								String memberName = itemObj
										.getString("member_name");
								String memberData = itemObj
										.getString("member_data");
								String memberType = itemObj
										.getString("member_type");

								ContentValues memberValue = new ContentValues();
								memberValue.put(MemberColumns._ID, memberId);
								memberValue.put(MemberColumns.NAME,
										memberName);
								memberValue.put(MemberColumns.DATA,
										memberData);
								memberValue.put(MemberColumns.TYPE,
										memberType);
								// member_order is optional and read with optString, so a missing
								// value is stored as an empty string.
								memberValue
										.put(MemberColumns.ORD,
												itemObj.optString("member_order"));
								// Links each member to the group id from the JSON, which was
								// inserted unchanged above.
								memberValue.put(MemberColumns.GROUP_ID, id);
								context.getContentResolver().insert(
										HcSysProvider.CONTENT_URI_MEMBER, memberValue);

							}

						}

					}
				}
				result = true;
			} catch (Exception e) {
				result = false;
			}

		}

		return result;
	}

	/**
	 * Builds a JSON array of every group, ordered by _ID, with id, name, type and the members
	 * string from exportMembers. Returns an empty string when there are no groups and null when
	 * any step throws, including a JSON error from exportMembers.
	 */
	public static String exportGroups(Context context) {
		String result = "";
		String[] projection = new String[] { GroupColumns._ID,
				GroupColumns.NAME, GroupColumns.TYPE };
		Uri uri = HcSysProvider.CONTENT_URI_GROUP;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, null,
					null, GroupColumns._ID);

			if (cursor != null && cursor.moveToFirst()) {
				JSONArray groups = new JSONArray();
				do {
					long id = cursor.getLong(0);
					String name = cursor.getString(1);
					String type = cursor.getString(2);

					JSONObject jo = new JSONObject();
					jo.put("id", SenderUtils.toJsonValue(id));
					jo.put("name", SenderUtils.toJsonValue(name));
					jo.put("type", SenderUtils.toJsonValue(type));
					// A group without members gets an empty string here, which importGroups reads
					// back as an empty array.
					String itemData = exportMembers(context, id);
					jo.put("items",SenderUtils.toJsonValue(itemData));
					groups.put(jo);
				} while (cursor.moveToNext());

				result = groups.toString();
			} else {
				// The finally block still closes the cursor on this early return.
				return result;
			}
		} catch (Exception e) {
			result = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Turns one group's members into a JSON array string with member_id, member_name, member_data,
	 * member_type and member_order. Returns an empty string when the group has no members and
	 * passes JSON errors to the caller.
	 */
	public static String exportMembers(Context context, long s_id) throws JSONException {
		String result = "";
		Cursor cursor = null;
		try {
			String[] projection = new String[] { MemberColumns._ID,
					MemberColumns.NAME,
					MemberColumns.DATA, MemberColumns.TYPE,
					MemberColumns.ORD };
			Uri uri = HcSysProvider.CONTENT_URI_MEMBER;
			cursor = context.getContentResolver().query(uri, projection,
					MemberColumns.GROUP_ID + "=" + String.valueOf(s_id),
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				JSONArray itemData = new JSONArray();
				do {
					// Column indexes follow the order of the projection above.
					long id = cursor.getLong(0);
					String name = cursor.getString(1);
					String data = cursor.getString(2);
					String type = cursor.getString(3);
					String orderBy = cursor.getString(4);

					JSONObject jo = new JSONObject();
					jo.put("member_id", SenderUtils.toJsonValue(id));
					jo.put("member_name", SenderUtils.toJsonValue(name));
					jo.put("member_data", SenderUtils.toJsonValue(data));
					jo.put("member_type", SenderUtils.toJsonValue(type));
					jo.put("member_order", SenderUtils.toJsonValue(orderBy));
					itemData.put(jo);
				} while (cursor.moveToNext());

				result = itemData.toString();
			} else {
				return result;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

}
