/*
 * Holds one vCard and its parsed form, taken from a string, from the bytes behind a content uri,
 * or composed from a contact already stored in the provider. parse feeds the text to VCardReader
 * and MimeTreeBuilder, and processEntry sorts each resulting MimeNode's fields into ContentValues
 * lists for the name, contact methods, phones, organizations and photos. buildEntries wraps those
 * values in maps carrying a type tag and a checked flag. saveToContacts, toDisplayText and
 * buildVCard each take such a list back and skip entries whose flag does not match. They then
 * insert rows through the legacy Contacts provider, render labelled text lines, or compose a new
 * vCard through ContactRecord and VCardComposer. The lists exist only after parse has run, which
 * the constructors do whenever raw text is available.
 */
package com.velrodex.mime;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.Organizations;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;
import android.text.TextUtils;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.common.ByteCodec;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.StringUtils2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * getName and buildEntries read nameValues and the lists that parse creates, so they need an
 * instance whose raw text was non-null at construction.
 */
public class VCardContact {

    /**
     * The vCard text as given, as read from the uri, or as composed from the contact; it stays
     * null when loading fails, and getData returns it unchanged.
     */
    private String rawData;
    /**
     * Entries of kind 1 or kind 2, each with data, kind and type, plus a label when the type could
     * not be matched; see processEntry.
     */
    private ArrayList<ContentValues> contactMethods;
    /**
     * Each entry holds a type and a number, and also a label when no known flag matched.
     */
    private ArrayList<ContentValues> phones;
    /**
     * Receives at most one entry per parsed node, with company, title and type 1.
     */
    private ArrayList<ContentValues> organizations;
    /**
     * Each entry holds decoded bytes under the key data.
     */
    private ArrayList<ContentValues> photos;
    /**
     * Holds at most the key name, set to the raw value of the last matching field; getName formats
     * it on demand.
     */
    private ContentValues nameValues;
    private final Context mContext;
    /**
     * Taken once from mContext. loadContact queries through it and saveToContacts sets photos
     * through it, while the other calls fetch a resolver afresh.
     */
    private final ContentResolver resolver;

    /**
     * Parses the given text right away and keeps the string as is in rawData.
     */
    public VCardContact(Context context, String data) {
        mContext = context;
        resolver = mContext.getContentResolver();
        rawData = data;
        parse(data);
    }

    /**
     * Fills rawData from the contacts provider when loadFromContact is set, otherwise from the
     * bytes behind uri, and parses it if anything was obtained.
     */
    public VCardContact(Context context, Uri uri, boolean loadFromContact) {
        mContext = context;
        resolver = mContext.getContentResolver();
        if (loadFromContact) {
            if(SenderUtils.useNewContactsApi()){
                // The last path segment must be a decimal contact id, because Integer.valueOf
                // parses it; for example, a uri ending in /42 loads id 42.
                rawData=loadContactById(Integer.valueOf(uri.getLastPathSegment()));
            }
            else{
            // On the legacy path the uri itself is queried as a People row.
            rawData = loadContact(uri);
            }
        } else {
            InputStream instream;
            // Any exception while opening or reading is printed and leaves rawData null, so parse
            // is skipped and the lists stay unset.
            try {
                instream = context.getContentResolver()
                        .openInputStream(uri);
                // The stream is read in chunks until it ends.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Reads in 4096-byte chunks; the output stream grows until it holds the whole
                // content.
                byte[] buffer = new byte[4096];
                int contentLenght;
                while ((contentLenght = instream.read(buffer)) != -1)
                    bos.write(buffer, 0, contentLenght);
                instream.close();
                byte[] byContent = bos.toByteArray();
                // No charset is given, so the bytes are decoded with the platform default charset.
                rawData = new String(byContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null here means the load failed or the composer produced nothing, so parsing is
        // skipped.
        if (rawData != null)
            parse(rawData);
    }

    public String getData() {
        return rawData;
    }

    public String getName() {
        // nameValues is created by parse, so this call requires a parsed instance.
        String name = nameValues.getAsString("name");
        if (name == null)
            name = "";
        else {
            // TextUtils.split keeps trailing empty parts. So Doe;John;;; splits into five parts
            // and is formatted, while Doe;John splits into two and is returned unchanged.
            String posture[] = TextUtils.split(name, ";");
            if (posture.length == 5) {
                // The five parts are passed in their stored order, and NameFormatter decides how
                // they appear.
                name = NameFormatter.formatName(
                        NameFormatStyle.DEFAULT_ORDER, posture[0], posture[1],
                        posture[2], posture[3], posture[4]);
            }
        }
        return name;
    }

    /**
     * Rebuilds all five collections from scratch, so a second call drops the earlier results.
     */
    private void parse(String data) {
        VCardReader reader = new VCardReader();
        MimeTreeBuilder softwareMimeParser = new MimeTreeBuilder();
        contactMethods = new ArrayList<ContentValues>();
        phones = new ArrayList<ContentValues>();
        organizations = new ArrayList<ContentValues>();
        nameValues = new ContentValues();
        photos = new ArrayList<ContentValues>();
        // VCardException and IOException are ignored. Whatever nodes the builder holds afterwards
        // are still processed, which may be none.
        try {
            reader.parse(data, softwareMimeParser);
        } catch (VCardException e) {
        } catch (IOException iOException) {
        }
        // Each node adds at most one organization and any number of phones, contact methods and
        // photos. Name values from later nodes overwrite earlier ones.
        Iterator it = softwareMimeParser.parts.iterator();
        while (it.hasNext()) {
            processEntry((MimeNode) it.next());
        }

    }

    /**
     * Tests each field against every branch in turn. The checks are separate ifs, not else-ifs, so
     * one field can feed several lists if its name matches more than one test.
     */
    private void processEntry(MimeNode mimeNode) {
        Iterator it;
        // Reused for every phone field: it is cleared, then filled with that field's flags in
        // upper case.
        HashSet params = new HashSet();
        // name and title keep the last matching values within this node, and together they form
        // one organization after the loop.
        String name = null;
        String title = null;
        for (it = mimeNode.fields.iterator(); it.hasNext(); ) {
            MimeField field = (MimeField) it.next();
            // In the photo case, the field also needs a value, a params string form that contains
            // one token, and non-empty flags whose string form contains another token, with both
            // checks done in upper case.
            if ((field.name.equalsIgnoreCase(hcautz.getInstance().a1(
                    "19C536F516A05288")) || field.name.equalsIgnoreCase(hcautz
                    .getInstance().a1("F33DA317C44507D2")))
                    && field.value != null
                    && field.params.toString().toUpperCase()
                    .indexOf(hcautz.getInstance().a1("6386AD99327914DFAAB50351FB0500C3")) >= 0
                    && !field.flags.isEmpty()
                    && field.flags.toString().toUpperCase()
                    .indexOf(hcautz.getInstance().a1("97A9F8EE97128BFE")) >= 0) {
                // ByteCodec decodes the field value into raw bytes, which are stored under data.
                byte photo[] = ByteCodec.decodeToBytes(field.value);
                ContentValues photoValue = new ContentValues();
                photoValue.put("data", photo);
                photos.add(photoValue);
            }
            if (field.name.equalsIgnoreCase(hcautz.getInstance().a1(
                    "D9023746CFF8CA5A"))
                    && field.value != null)
                title = field.value;
            if (field.name.equalsIgnoreCase(hcautz.getInstance().a1(
                    "998B9412CCF1648C"))
                    && field.value != null)
                name = field.value;
            // Each matching field overwrites the stored name, so the last one in the node wins.
            if (field.name.equalsIgnoreCase(hcautz.getInstance().a1(
                    "2A7619759810990D"))
                    && field.value != null)
                nameValues.put("name", field.value);
            if (field.name.equalsIgnoreCase(hcautz.getInstance().a1(
                    "BB0A34B9F51D3F08")) && field.value != null) {
                ContentValues phoneValue = new ContentValues();
                params.clear();
                // The loop body is empty; the update clause adds each flag in upper case.
                for (Iterator it2 = field.flags.iterator(); it2.hasNext(); params
                        .add(((String) it2.next()).toUpperCase())) ;
                // When this flag is present, only two further flags give a type, 5 or 4, with the
                // first match winning. A number that carries neither of them is not added at all.
                if (params.contains(hcautz.getInstance().a1(
                        "DD22C5617BD445A3"))) {
                    int type = -1;
                    if (params.contains(hcautz.getInstance().a1(
                            "D06757E25212BC88"))) {
                        type = 5;
                        params.remove(hcautz.getInstance().a1(
                                "D06757E25212BC88"));
                    } else if (params.contains(hcautz.getInstance().a1(
                            "DA3805F044E23A42"))) {
                        type = 4;
                        params.remove(hcautz.getInstance().a1(
                                "DA3805F044E23A42"));
                    }
                    if (type != -1) {
                        phoneValue.put("type", Integer.valueOf(type));
                        phoneValue.put("number", field.value);
                        params.remove(hcautz.getInstance().a1(
                                "DD22C5617BD445A3"));
                        phones.add(phoneValue);
                    }
                } else {
                    // Without that flag, the first matching flag in the chain picks the type from
                    // 1, 3, 4, 6, 2 or 7. If none matches, the type stays 0 and the set's
                    // bracketed string becomes the label; for example, flags {x} give the label
                    // [X].
                    int type = 0;
                    if (params.contains(hcautz.getInstance().a1(
                            "D06757E25212BC88")))
                        type = 1;
                    else if (params.contains(hcautz.getInstance().a1(
                            "DA3805F044E23A42")))
                        type = 3;
                    else if (params.contains(hcautz.getInstance().a1(
                            "DD22C5617BD445A3")))
                        type = 4;
                    else if (params.contains(hcautz.getInstance().a1(
                            "CB6DEE91F0884F09")))
                        type = 6;
                    else if (params.contains(hcautz.getInstance().a1(
                            "2C02EC42256B252F")))
                        type = 2;
                    else if (params.contains(hcautz.getInstance().a1(
                            "04537ADC969A00BF")))
                        type = 7;
                    else
                        phoneValue.put("label", params.toString());
                    phoneValue.put("type", Integer.valueOf(type));
                    phoneValue.put("number", field.value);
                    phones.add(phoneValue);
                }
            }
            // This branch produces kind 1 entries, which formatLine labels as e-mail.
            if (field.name.equalsIgnoreCase(hcautz.getInstance().a1(
                    "9BF1C11798EDC229"))
                    && field.value != null) {
                ContentValues addressValues = new ContentValues();
                // The label source is the parameter set's bracketed toString, not a joined string.
                // getPhoneType therefore sees "[...]" here, or "" for an empty set.
                String typedata = field.flags.isEmpty() ? "" : field.flags.toString();
                addressValues.clear();
                // Semicolons become spaces and the ends are trimmed, so a;b;; gives a b.
                addressValues.put("data", field.value.replaceAll(";", " ")
                        .trim());
                // Kind 1 separates these rows from the kind 2 rows below when formatLine and
                // ContactRecord read them.
                addressValues.put("kind", Integer.valueOf(1));
                int type = getPhoneType(typedata);
                addressValues.put("type", Integer.valueOf(type));
                // A label is stored only for type 0, the case getPhoneType leaves unmatched.
                if (type == 0)
                    addressValues.put("label", typedata);
                contactMethods.add(addressValues);
            }
            if (field.name.equalsIgnoreCase(hcautz.getInstance().a1(
                    "0F5193DEF7E22352"))
                    && field.value != null) {
                ContentValues addressValues = new ContentValues();
                // The value is flattened the same way as in the kind 1 branch, with semicolons
                // turned into spaces and the ends trimmed.
                addressValues.put("data", field.value.replaceAll(";", " ")
                        .trim());
                addressValues.put("kind", Integer.valueOf(2));
                // The flags are joined with semicolons rather than using the set's bracketed form.
                // An empty set gives an empty string, which getAddressType maps to type 1.
                String typedata = joinTypes(field.flags);
                int type = getAddressType(typedata);
                addressValues.put("type", Integer.valueOf(type));
                if (type == 0)
                    addressValues.put("label", typedata);
                contactMethods.add(addressValues);
            }
        }

        // Adds one organization per node, with the local name as company; either part may be null.
        if (title != null || name != null) {
            ContentValues values = new ContentValues();
            values.put("company", name);
            values.put("title", title);
            values.put("type", Integer.valueOf(1));
            organizations.add(values);
        }
    }

    /**
     * Maps a label string to a type. An empty string or the fixed value gives 1. Otherwise,
     * case-insensitive substring tests give 1, 2 or 3 in that order, and anything else gives 0,
     * which tells the caller to store a label.
     */
    private int getPhoneType(String type) {
        int intType = 0;
        if (type.length() == 0 || type.equalsIgnoreCase(hcautz.getInstance().a1(
                "C67FB48A444CA09D")))
            intType = 1;
        else if (type.toUpperCase().contains(hcautz.getInstance().a1(
                "D06757E25212BC88")))
            intType = 1;
        else if (type.toUpperCase().contains(hcautz.getInstance().a1(
                "DA3805F044E23A42")))
            intType = 2;
        else if (type.toUpperCase().contains(hcautz.getInstance().a1(
                "04537ADC969A00BF")))
            intType = 3;
        return intType;
    }

    /**
     * Uses the same mapping as getPhoneType but without the exact-match test. An empty type string
     * yields 1, and an unmatched one yields 0.
     */
    private int getAddressType(String type) {
        int intType = 0;
        if (type.length() == 0)
            intType = 1;
        else if (type.toUpperCase().contains(hcautz.getInstance().a1(
                "D06757E25212BC88")))
            intType = 1;
        else if (type.toUpperCase().contains(hcautz.getInstance().a1(
                "DA3805F044E23A42")))
            intType = 2;
        else if (type.toUpperCase().contains(hcautz.getInstance().a1(
                "04537ADC969A00BF")))
            intType = 3;
        return intType;
    }

    /**
     * Builds a;b; and then drops the final semicolon, so {a, b} gives a;b and an empty set gives
     * an empty string. The order follows the set's iterator.
     */
    private String joinTypes(Set<String> types) {
        StringBuilder builder = new StringBuilder("");
        String type;
        for (Iterator it = types.iterator(); it.hasNext(); builder.append(type)
                .append(";"))
            type = (String) it.next();

        String result = builder.toString();
        if (result.endsWith(";"))
            result = result.substring(0, result.length() - 1);
        return result;
    }

    /**
     * Builds a ContactRecord from a legacy People uri and composes a vCard from it. It returns
     * null when composing throws VCardException.
     */
    private String loadContact(Uri uri) {
        String vcard = null;
        Cursor cursor = SqliteWrapper.query(mContext, resolver, uri,
                null, null, null, null);
        try {
            ContactRecord cr = new ContactRecord();
            // Only the first row of the main query is used.
            cursor.moveToFirst();
            cr.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A stored photo is recompressed as JPEG at quality 100 before it goes into the
            // record.
            Bitmap bitmap = People.loadContactPhoto(mContext, uri, 0,
                    opts);
            if (bitmap != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100,
                        bos);
                cr.photo = bos.toByteArray();
                cr.photoFormat = "JPEG";
            }
            // Organizations, phones and contact methods each come from a sub-path appended to the
            // person uri. Each cursor is read to its end and closed before the next query runs.
            Uri orgUri = Uri.withAppendedPath(uri,
                    hcautz.getInstance().a1(
                            "465C526F8991C568B3753EA94D9E8DE4"));
            Cursor orgCursor = SqliteWrapper.query(mContext, resolver, orgUri, null,
                    null, null, null);
            cr.company = null;
            cr.title = null;
            if (orgCursor != null) {
                while (orgCursor.moveToNext()) {
                    String company = orgCursor.getString(orgCursor
                            .getColumnIndexOrThrow("company"));
                    String title = orgCursor.getString(orgCursor
                            .getColumnIndexOrThrow("title"));
                    int type = orgCursor.getInt(orgCursor
                            .getColumnIndexOrThrow("type"));
                    boolean isPrimary = "0" != orgCursor
                            .getString(orgCursor
                                    .getColumnIndexOrThrow("isprimary"));
                    cr.addOrganization(type, company, title, isPrimary);
                }
                orgCursor.close();
            }
            Uri phoneUri = Uri.withAppendedPath(uri,
                    hcautz.getInstance().a1("4267C226029BD9A5"));
            Cursor phoneCursor = SqliteWrapper.query(mContext, resolver, phoneUri, null,
                    null, null, null);
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
					String number = phoneCursor.getString(phoneCursor
							.getColumnIndexOrThrow("number"));
					int pos = phoneCursor.getInt(phoneCursor.getColumnIndexOrThrow("type"));
					String posString = phoneCursor.getString(phoneCursor
							.getColumnIndexOrThrow("label"));
					boolean isPrimary = "0" == phoneCursor.getString(phoneCursor
							.getColumnIndexOrThrow("isprimary"));
					cr.addPhone(pos, number, posString, isPrimary);
                }
                phoneCursor.close();
            }
            Uri methodUri = Uri.withAppendedPath(uri,
                    hcautz.getInstance().a1(
                            "07BD3958B88DE84DD57CFA6EA2CA6DA5"));
            Cursor methodCursor = SqliteWrapper.query(mContext, resolver, methodUri, null,
                    null, null, null);
            if (methodCursor != null) {
                while (methodCursor.moveToNext()) {
					int kind = methodCursor.getInt(methodCursor
							.getColumnIndexOrThrow("kind"));
					String data = methodCursor.getString(methodCursor
							.getColumnIndexOrThrow("data"));
					int type = methodCursor.getInt(methodCursor.getColumnIndexOrThrow("type"));
					String label = methodCursor.getString(methodCursor
							.getColumnIndexOrThrow("label"));
					boolean isPrimary = "0" == methodCursor
							.getString(methodCursor
									.getColumnIndexOrThrow("isprimary"));
					cr.addContactMethod(kind, type, data, label, isPrimary);
                }
                methodCursor.close();
            }
            VCardComposer composer = null;
            try {
                composer = new VCardComposer();
                // createVCard is called with 1 as its second argument, as in buildVCard and
                // loadContactById. A VCardException leaves vcard null.
                vcard = composer.createVCard(cr, 1);
            } catch (VCardException e) {
            }
        } finally {
            // Only the main cursor is closed here; the three sub-cursors are closed right after
            // their loops.
            if (cursor != null)
                cursor.close();
        }
        return vcard;
    }

    /**
     * Orders the entries as the name, then contact methods, phones, organizations and, unless
     * bodyType is 3 or 5, photos. The ContentValues are the same objects held in the lists, not
     * copies, so later changes to an entry's values show in this instance.
     */
    public ArrayList<Object> buildEntries(int bodyType) {
        ArrayList<Object> result = new ArrayList<Object>();
        addEntryMap(
                result,
                nameValues,
                hcautz.getInstance().a1(
                        "53DF6581F236E3AE"));
        for (int i = 0; i < contactMethods.size(); i++)
            addEntryMap(result, contactMethods.get(i),
                    "CONTACT_METHOD");

        for (int i = 0; i < phones.size(); i++)
            addEntryMap(
                    result,
                    phones.get(i),
                    hcautz.getInstance().a1(
                            "C83B43E032093207"));

        for (int i = 0; i < organizations.size(); i++)
            addEntryMap(result, organizations.get(i), "ORG");

        // A bodyType of 3 or 5 leaves photos out of the list, so saves or vCards built from that
        // list carry none.
        if (bodyType != 3 && bodyType != 5) {
            for (int i = 0; i < photos.size(); i++)
                addEntryMap(
                        result,
                        photos.get(i),
                        hcautz.getInstance().a1(
                                "19C536F516A05288"));

        }
        return result;
    }

    /**
     * Each map has three keys: the type tag, the ContentValues itself, and a flag preset to the
     * value the readers compare against. Every entry therefore starts out selected.
     */
    private void addEntryMap(ArrayList<Object> entries, ContentValues value,
                             String type) {
        HashMap<String, Object> entryMap = new HashMap<String, Object>();
        entryMap.put(
                hcautz.getInstance().a1("AE5F06F75705008C"),
                type);
        entryMap.put(
                hcautz.getInstance().a1("C2A8D86C4D864141"),
                value);
        entryMap.put(
                hcautz.getInstance().a1("F76EFC709EFB8632"),
                hcautz.getInstance().a1("D091DAEB70CEAD7F"));
        entries.add(entryMap);
    }

    /**
     * Inserts the checked entries as one new legacy contact and returns true once every insert has
     * run. Nothing is inserted without a checked name entry. A SQLiteException is logged and
     * yields false, and rows inserted before it stay in place.
     */
    public boolean saveToContacts(ArrayList<Object> enties, Context context) {
        boolean result = false;
        ContentValues contactValues = null;
        ArrayList<ContentValues> contactMethodValues = new ArrayList<ContentValues>();
        ArrayList<ContentValues> phoneValues = new ArrayList<ContentValues>();
        ArrayList<ContentValues> organizationValues = new ArrayList<ContentValues>();
        ArrayList<ContentValues> photoValues = new ArrayList<ContentValues>();
        for (int i = 0; i < enties.size(); i++) {
            // Each element must be a HashMap shaped the way addEntryMap builds it; any other
            // object fails the cast.
            HashMap<String, Object> item = (HashMap<String, Object>) enties.get(i);
            String type = item.get(
                    hcautz.getInstance().a1("AE5F06F75705008C")).toString();
            ContentValues value = (ContentValues) item.get(hcautz.getInstance()
                    .a1("C2A8D86C4D864141"));
            Object isChecked = item.get(hcautz.getInstance().a1(
                    "F76EFC709EFB8632"));
            // Entries whose flag is missing or differs from the preset value, ignoring case, are
            // skipped.
            if (isChecked == null
                    || !hcautz
                    .getInstance()
                    .a1("D091DAEB70CEAD7F")
                    .equalsIgnoreCase(isChecked.toString()))
                continue;
            if (hcautz
                    .getInstance()
                    .a1("53DF6581F236E3AE")
                    .equalsIgnoreCase(type)) {
                // The name entry is copied and its name replaced by getName's formatted form. When
                // several name entries are checked, the last one wins.
                contactValues = new ContentValues(value);
                contactValues.put("name", getName());
            } else if (hcautz
                    .getInstance()
                    .a1("54D582B49C9993BD41257B4042993E52")
                    .equalsIgnoreCase(type))
                contactMethodValues.add(value);
            else if (hcautz
                    .getInstance()
                    .a1("C83B43E032093207")
                    .equalsIgnoreCase(type))
                phoneValues.add(value);
            else if (hcautz
                    .getInstance()
                    .a1("998B9412CCF1648C")
                    .equalsIgnoreCase(type))
                organizationValues.add(value);
            else if (hcautz
                    .getInstance()
                    .a1("19C536F516A05288")
                    .equalsIgnoreCase(type))
                photoValues.add(value);
        }

        if (contactValues != null)
            try {
            Uri itemUri = SqliteWrapper.insert(mContext,
                    mContext.getContentResolver(), People.CONTENT_URI,
                    contactValues);
                try {
                    ContentResolver resolves = context
                            .getContentResolver();
                    // Failures to add the contact to the group are ignored, and the contact is
                    // kept.
                    People.addToMyContactsGroup(resolves,
                            ContentUris.parseId(itemUri));
                } catch (Exception e) {
                }
                if(SenderUtils.useNewContactsApi()){
                Uri.parse(hcautz.getInstance().a1("BCD30B4F2E015E1C96078D1705312A2D9F9FA4454E6EB0F542679BCB0273406D064B2C4CB7B3DA2B")
                        + ContentUris.parseId(itemUri));
                }
                // The row id of the inserted uri is converted to an int and set as person on each
                // child row.
                int id = Integer.parseInt(String.valueOf(ContentUris
                        .parseId(itemUri)));
                ContentValues[] ps = new ContentValues[phoneValues.size()];
                for (int i = 0; i < phoneValues.size(); i++) {
                    ContentValues p = phoneValues.get(i);
                    // put writes into the entry's own ContentValues, so the person value remains
                    // in this instance's lists afterwards.
                    p.put("person", Integer.valueOf(id));
                    // Phones go under the new person's sub-path, while organizations and contact
                    // methods go to their global tables with person set.
                    Uri phoneUri = Uri
                            .withAppendedPath(
                                    itemUri,
                                    hcautz
                                            .getInstance()
                                            .a1(
                                                    "4267C226029BD9A5"));
                    SqliteWrapper.insert(mContext,
                            mContext.getContentResolver(), phoneUri, p);
                }

                for (int i = 0; i < organizationValues.size(); i++) {
                    ContentValues p = organizationValues.get(i);
                    p.put("person", Integer.valueOf(id));
                    SqliteWrapper.insert(mContext,
                            mContext.getContentResolver(),
                            Organizations.CONTENT_URI, p);
                }

                for (int i = 0; i < contactMethodValues.size(); i++) {
                    ContentValues m = contactMethodValues.get(i);
                    m.put("person", Integer.valueOf(id));
                    SqliteWrapper.insert(mContext,
                            mContext.getContentResolver(),
                            ContactMethods.CONTENT_URI, m);
                }

                // Each decodable photo is re-encoded as PNG at quality 100, then set on the
                // person. With several photos, the last one written is the one that remains.
                for (int i = 0; i < photoValues.size(); i++) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    byte photo[] = photoValues.get(i).getAsByteArray(
                            hcautz.getInstance().a1("C2A8D86C4D864141"));
                    Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0,
                            photo.length, opts);
                    // Bytes that BitmapFactory cannot decode are skipped.
                    if (bitmap == null)
                        continue;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100,
                            bos);
                    byte[] array = bos.toByteArray();
                    People.setPhotoData(resolver, itemUri, array);
                }

                // Reached only when no insert above threw a SQLiteException.
                result = true;
            } catch (SQLiteException e) {
                AppLogger.logErrorThrowable("SqliteWrapper", "Catch a SQLiteException", e);
            }
        return result;
    }

    /**
     * Renders the checked entries as lines, each ending in a newline: the name first, then phones,
     * contact methods and organizations. Photo entries match none of the tests here, so they add
     * nothing.
     */
    public String toDisplayText(ArrayList<Object> enties, Context mContext) {
        ContentValues contactValues = null;
        ArrayList<ContentValues> contactMethodValues = new ArrayList<ContentValues>();
        ArrayList<ContentValues> phoneValues = new ArrayList<ContentValues>();
        ArrayList<ContentValues> organizationValues = new ArrayList<ContentValues>();
        ArrayList<ContentValues> photoValues = new ArrayList<ContentValues>();
        for (int i = 0; i < enties.size(); i++) {
            HashMap<String, Object> item = (HashMap<String, Object>) enties.get(i);
            String type = item.get(
                    hcautz.getInstance().a1("AE5F06F75705008C")).toString();
            ContentValues value = (ContentValues) item.get(hcautz.getInstance()
                    .a1("C2A8D86C4D864141"));
            Object isChecked = item.get(hcautz.getInstance().a1(
                    "F76EFC709EFB8632"));
            if (isChecked == null
                    || !hcautz
                    .getInstance()
                    .a1("D091DAEB70CEAD7F")
                    .equalsIgnoreCase(isChecked.toString()))
                continue;
            if (hcautz
                    .getInstance()
                    .a1("53DF6581F236E3AE")
                    .equalsIgnoreCase(type)) {
                // As in saveToContacts, the name is replaced by getName's formatted form, and the
                // last checked name entry wins.
                contactValues = new ContentValues(value);
                contactValues.put("name", getName());
            } else if (hcautz
                    .getInstance()
                    .a1("54D582B49C9993BD41257B4042993E52")
                    .equalsIgnoreCase(type))
                contactMethodValues.add(value);
            else if (hcautz
                    .getInstance()
                    .a1("C83B43E032093207")
                    .equalsIgnoreCase(type))
                phoneValues.add(value);
            else if (hcautz
                    .getInstance()
                    .a1("998B9412CCF1648C")
                    .equalsIgnoreCase(type))
                organizationValues.add(value);
        }

        StringBuilder builder = new StringBuilder();
        // formatLine reads the values directly, so this line requires a checked name entry.
        builder.append(formatLine(contactValues,
                hcautz.getInstance().a1("53DF6581F236E3AE"), mContext) + "\n");
        for (int i = 0; i < phoneValues.size(); i++)
            builder.append(formatLine(phoneValues.get(i),
                    hcautz.getInstance().a1(
                            "C83B43E032093207"), mContext) + "\n");

        for (int i = 0; i < contactMethodValues.size(); i++)
            builder.append(formatLine(contactMethodValues.get(i),
                    hcautz.getInstance().a1(
                            "54D582B49C9993BD41257B4042993E52"), mContext) + "\n");

        for (int i = 0; i < organizationValues.size(); i++)
            builder.append(formatLine(organizationValues.get(i),
                    hcautz.getInstance().a1(
                            "998B9412CCF1648C"), mContext) + "\n");

        return builder.toString();
    }

    /**
     * Builds one line of the form label, colon, value according to the type tag. An unknown tag
     * gives an empty string.
     */
    private String formatLine(ContentValues values, String type, Context mContext) {
        String line = "";
        if (hcautz.getInstance().a1("53DF6581F236E3AE")
                .equalsIgnoreCase(type))
            line = mContext.getString(R.string.vcard_name) + ": "
                    + values.getAsString("name");
        else if (hcautz
                .getInstance()
                .a1("54D582B49C9993BD41257B4042993E52")
                .equalsIgnoreCase(type)) {
            int kind = values.getAsInteger("kind").intValue();
            int type2 = values.getAsInteger("type").intValue();
            // ContactMethods.getDisplayLabel turns kind and type into a display label; the third
            // argument is used as the label for custom types.
            String label = ContactMethods.getDisplayLabel(mContext,
                    kind, type2,
                    hcautz.getInstance().a1("CD31BB76E4215B0D"))
                    .toString();
            // Kind 1 is wrapped as vcard_email with the label in parentheses, and kind 2 as
            // vcard_address with the label in parentheses. Any other kind keeps the bare label.
            switch (kind) {
                case 1:
                    label = mContext.getString(R.string.vcard_email) + "("
                            + label + ")";
                    break;

                case 2:
                    label = mContext.getString(R.string.vcard_address) + "("
                            + label + ")";
                    break;
                default:
                    break;
            }
            line = label + ": "
                    + values.getAsString("data");
        } else if (hcautz
                .getInstance()
                .a1("C83B43E032093207")
                .equalsIgnoreCase(type)) {
            int type2 = values.getAsInteger("type").intValue();
            // This gives vcard_phone, the type's display label in parentheses, a colon and space,
            // and then the number.
            String label = mContext.getString(R.string.vcard_phone)
                    + "("
                    + Phones.getDisplayLabel(
                    mContext,
                    type2,
                    hcautz.getInstance().a1("CD31BB76E4215B0D"))
                    .toString() + ")";
            line = label
                    + ": "
                    + values.getAsString("number");
        } else if (hcautz
                .getInstance()
                .a1("998B9412CCF1648C")
                .equalsIgnoreCase(type)) {
            int type2 = values.getAsInteger("type").intValue();
            // The heading is followed by a colon and the display label, and the line then adds
            // another colon and space before the data.
            String label = mContext.getString(R.string.vcard_organizations)
                    + ":"
                    + Organizations.getDisplayLabel(
                    mContext,
                    type2,
                    hcautz.getInstance().a1("CD31BB76E4215B0D"))
                    .toString();
            // String concatenation turns a null company or title into the text null, so company X
            // with no title gives X null.
            String data = values.getAsString("company")
                    + " "
                    + values.getAsString("title");
            line = label + ": " + data;
        }
        return line;
    }

    /**
     * Composes a vCard from the checked entries rather than from rawData. Every item is marked
     * non-primary, and null is returned when VCardComposer throws VCardException.
     */
    public String buildVCard(ArrayList<Object> enties, Context context) {
        ContentValues value;
        ContentValues contactValues = null;
        ArrayList<ContentValues> contactMethodValues = new ArrayList<ContentValues>();
        ArrayList<ContentValues> phoneValues = new ArrayList<ContentValues>();
        ArrayList<ContentValues> organizationValues = new ArrayList<ContentValues>();
        ArrayList<ContentValues> photoValues = new ArrayList<ContentValues>();
        for (int i = 0; i < enties.size(); i++) {
            HashMap<String, Object> item = (HashMap<String, Object>) enties.get(i);
            String type = item.get(
                    hcautz.getInstance().a1("AE5F06F75705008C")).toString();
            value = (ContentValues) item.get(hcautz.getInstance()
                    .a1("C2A8D86C4D864141"));
            Object isChecked = item.get(hcautz.getInstance().a1(
                    "F76EFC709EFB8632"));
            if (isChecked == null
                    || !hcautz
                    .getInstance()
                    .a1("D091DAEB70CEAD7F")
                    .equalsIgnoreCase(isChecked.toString()))
                continue;
            if (hcautz
                    .getInstance()
                    .a1("53DF6581F236E3AE")
                    .equalsIgnoreCase(type)) {
                contactValues = new ContentValues(value);
                contactValues.put("name", getName());
            } else if (hcautz
                    .getInstance()
                    .a1("54D582B49C9993BD41257B4042993E52")
                    .equalsIgnoreCase(type))
                contactMethodValues.add(value);
            else if (hcautz
                    .getInstance()
                    .a1("C83B43E032093207")
                    .equalsIgnoreCase(type))
                phoneValues.add(value);
            else if (hcautz
                    .getInstance()
                    .a1("998B9412CCF1648C")
                    .equalsIgnoreCase(type))
                organizationValues.add(value);
            else if (hcautz
                    .getInstance()
                    .a1("19C536F516A05288")
                    .equalsIgnoreCase(type))
                photoValues.add(value);
        }

        ContactRecord cr = new ContactRecord();
        // Requires a checked name entry, because contactValues is read without a null check.
        cr.name = contactValues.getAsString("name");
        for (int i = 0; i < contactMethodValues.size(); i++) {
            ContentValues contactData = contactMethodValues.get(i);
            int kind = contactData.getAsInteger("kind").intValue();
            int type = contactData.getAsInteger("type").intValue();
            String data = contactData.getAsString("data");
            String label = contactData.getAsString("label");
            boolean isPrimary = false;
            // isPrimary is false for every contact method, phone and organization passed to the
            // record here.
            cr.addContactMethod(kind, type, data, label, isPrimary);
        }

        for (int i = 0; i < phoneValues.size(); i++) {
            ContentValues contactData = phoneValues.get(i);
            int type = contactData.getAsInteger("type").intValue();
            String number = contactData.getAsString("number");
            String posString = contactData.getAsString("label");
            boolean isPrimary = false;
            cr.addPhone(type, number, posString, isPrimary);
        }

        for (int i = 0; i < organizationValues.size(); i++) {
            ContentValues contactData = organizationValues.get(i);
            int type = contactData.getAsInteger("type").intValue();
            String compony = contactData.getAsString("company");
            String title = contactData.getAsString("title");
            boolean isPrimary = false;
            cr.addOrganization(type, compony, title, isPrimary);
        }

        ContentValues contactData;
        // Each photo overwrites cr.photo, so the last checked photo is the one that ends up in the
        // vCard.
        for (int i = 0; i < photoValues.size(); i++) {
            contactData = photoValues.get(i);
            cr.photo = contactData.getAsByteArray(hcautz
                    .getInstance().a1("C2A8D86C4D864141"));
            cr.photoFormat =hcautz.getInstance().a1("97A9F8EE97128BFE");
        }
        VCardComposer composer = null;
        String vcard = null;
        try {
            composer = new VCardComposer();
            vcard = composer.createVCard(cr, 1);
        } catch (VCardException e) {
        }
        return vcard;
    }

    // Reads organizations, phones, e-mails, addresses, photo and display name of a contact by id.
    private String loadContactById(int id) {
        // The record is filled by several queries on the same uri, each selecting one kind of data
        // for this id. Each cursor is closed before the next query, and the last one in finally.
        ContactRecord cr = new ContactRecord();
        // away holds a fallback name from the kind 1 query: the first row's column 0, possibly
        // replaced by a later row's.
        String away = null;
        Uri uri;
        Cursor cursor = null;
        // All six queries run against this one uri. Each chooses the short or long selection
        // through SenderUtils.useShortContactQuery, with the id concatenated between two fixed
        // parts.
        uri = Uri.parse(hcautz.getInstance().a1("BCD3494F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB264B2536782B35297"));
        try {
            if (SenderUtils.useShortContactQuery())
                cursor = mContext.getContentResolver().query(uri, new String[]{hcautz.getInstance().a1("6CB7F99422CB3A87"),
                        hcautz.getInstance().a1("8DED0F7CC707ADB9"), hcautz.getInstance().a1("143BC3E81591849D"),
                        hcautz.getInstance().a1("C07478BF89764B29EAB6952A5064D331")}, hcautz.getInstance().a1("07BDF858B88DE84DD979091EC2CA378C") + String.valueOf(id) + hcautz.getInstance().a1("D21763E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94F957135368A72A24BF7866EC53D4CA99E8FC57EDDB794BE6"), null, null);
            else
                cursor = mContext.getContentResolver().query(uri, new String[]{hcautz.getInstance().a1("6CB7F99422CB3A87"), hcautz.getInstance().a1("8DED0F7CC707ADB9"), hcautz.getInstance().a1("143BC3E81591849D"), hcautz.getInstance().a1("C07478BF89764B29EAB6952A5064D331")}, hcautz.getInstance().a1("65C5F89133FDE8F192F93B913D146536E38A7C2F7541AFC085428BBDDE2E7CD9AE1DD65C9EF8F8F4C07464BF89764B29DDEAF4037E2168B45406814AD14498986FC7EAEF73D1D0F707BDCA58B88DE84DD979091EC270378C") + String.valueOf(id) + hcautz.getInstance().a1("D21760E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94F957135368A72A24BF7866EC53D4CA99BBE008584C79BC8C"), null, null);

            if (cursor != null && cursor.moveToFirst()) {

                do {
                    // In organization rows, column 1 gives the type when it is numeric, and 2
                    // otherwise; columns 0 and 2 give the company and title.
                    cr.addOrganization(SenderUtils.isNumeric(cursor.getString(1)) ? Integer.valueOf(cursor.getString(1)) : 2, cursor.getString(0), cursor.getString(2), cursor.getString(3) == hcautz.getInstance().a1("3B1DC76D17552720"));


                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
            if (SenderUtils.useShortContactQuery())
                cursor = mContext.getContentResolver().query(uri, new String[]{hcautz.getInstance().a1("6CB7F99422CB3A87"),
                        hcautz.getInstance().a1("8DED0F7CC707ADB9"), hcautz.getInstance().a1("064B0CB1F98AB010"),
                        hcautz.getInstance().a1("C07478BF89764B29EAB6952A5064D331")}, hcautz.getInstance().a1("07BDF858B88DE84DD979091EC2CA378C") + String.valueOf(id) + hcautz.getInstance().a1("D217B1E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D2177B4E82E79D4CD"), null, null);
            else
                cursor = mContext.getContentResolver().query(uri, new String[]{hcautz.getInstance().a1("6CB7F99422CB3A87"), hcautz.getInstance().a1("8DED0F7CC707ADB9"), hcautz.getInstance().a1("064B0CB1F98AB010"), hcautz.getInstance().a1("C07478BF89764B29EAB6952A5064D331")}, hcautz.getInstance().a1("65C5F89133FDE8F192F93B913D146536E38A7C2F7541AFC085428BBDDE2E7CD9D8D1F9C9F5D3A2B1C07464BF89764B29DDEAF4037E2168B45406814AD14498986FC7EAEF73D1D0F707BDCA58B88DE84DD979091EC270378C") + String.valueOf(id) + hcautz.getInstance().a1("D217E0E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D2177B4E82EB1D4CD72241FE632793AE4"), null, null);

            String name;
            if (cursor != null && cursor.moveToFirst()) {

                // Rows of this query feed addPhone, with column 1 as the type, column 0 as the
                // number and column 2 as the label; rows whose type is null are skipped. name
                // starts from the first row's column 0, and the loop may replace it from later
                // rows.
                name = cursor.getString(0);
                do {
                    if ("0" != cursor.getString(3))
                        name = cursor.getString(0);

                    if (cursor.getString(1) != null)
                        cr.addPhone(Integer.valueOf(cursor.getString(1)), cursor.getString(0), cursor.getString(2), cursor.getString(3) == "0");


                } while (cursor.moveToNext());
            } else {
                // With no rows, name stays null, and the final name choice falls back to away.
                name = null;
            }
            if (cursor != null)
                cursor.close();
            if (SenderUtils.useShortContactQuery())
                cursor = mContext.getContentResolver().query(uri, new String[]{hcautz.getInstance().a1("6CB7F99422CB3A87"),
                        hcautz.getInstance().a1("8DED0F7CC707ADB9"), hcautz.getInstance().a1("064B0CB1F98AB010"),
                        hcautz.getInstance().a1("C07478BF89764B29EAB6952A5064D331")}, hcautz.getInstance().a1("07BDF858B88DE84DD979091EC2CA378C") + String.valueOf(id) + hcautz.getInstance().a1("D217B9E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94CC1F8603EC4D08192FBE83E48979D484"), null, null);
            else
                cursor = mContext.getContentResolver().query(uri, new String[]{hcautz.getInstance().a1("6CB7F99422CB3A87"), hcautz.getInstance().a1("8DED0F7CC707ADB9"), hcautz.getInstance().a1("064B0CB1F98AB010"), hcautz.getInstance().a1("C07478BF89764B29EAB6952A5064D331")}, hcautz.getInstance().a1("65C5F89133FDE8F192F93B913D146536E38A7C2F7541AFC085428BBDDE2E7CD9D8D1F9C9F5D3A2B1C07464BF89764B29DDEAF4037E2168B45406814AD14498986FC7EAEF73D1D0F707BDCA58B88DE84DD979091EC270378C") + String.valueOf(id) + hcautz.getInstance().a1("D217E0E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94CC1F8603EC4D08192FBE83E489B9D48472241FE632793AE4"), null, null);


            if (cursor != null && cursor.moveToFirst()) {

                away = cursor.getString(0);
                do {
					if ("0" != cursor.getString(3))
						away = cursor.getString(0);

					// A null or non-numeric type becomes 0 instead of failing; for example, a type
					// column holding abc yields type 0.
					int number = 0;
					if (cursor.getString(1) != null) {
						try {
							number = Integer.valueOf(cursor.getString(1));
						} catch (Exception e) {
						}
					}
					// These rows are added as kind 1, which formatLine labels as e-mail.
					cr.addContactMethod(1, number, cursor.getString(0),
							cursor.getString(2),
							cursor.getString(3) == hcautz.getInstance()
							.a1("3B1DC76D17552720"));
				} while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
            if (SenderUtils.useShortContactQuery())
                cursor = mContext.getContentResolver().query(uri, new String[]{hcautz.getInstance().a1("6CB7F99422CB3A87"),
                        hcautz.getInstance().a1("8DED0F7CC707ADB9"), hcautz.getInstance().a1("064B0CB1F98AB010"),
                        hcautz.getInstance().a1("C07478BF89764B29EAB6952A5064D331")}, hcautz.getInstance().a1("07BDF858B88DE84DD979091EC2CA378C") + String.valueOf(id) + hcautz.getInstance().a1("D217EBE8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D4A09235AEC5F8DE15E664C197BF11E9C024C2F298C792FDF"), null, null);
            else
                cursor = mContext.getContentResolver().query(uri, new String[]{hcautz.getInstance().a1("6CB7F99422CB3A87"), hcautz.getInstance().a1("8DED0F7CC707ADB9"), hcautz.getInstance().a1("064B0CB1F98AB010"), hcautz.getInstance().a1("C07478BF89764B29EAB6952A5064D331")}, hcautz.getInstance().a1("65C5F89133FDE8F192F93B913D146536E38A7C2F7541AFC085428BBDDE2E7CD9D8D1F9C9F5D3A2B1C07464BF89764B29DDEAF4037E2168B45406814AD14498986FC7EAEF73D1D0F707BDCA58B88DE84DD979091EC270378C") + String.valueOf(id) + hcautz.getInstance().a1("D217B8E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D4A09235AEC5F8DE15E664C197BF11E9CFF9A43C40279236F"), null, null);

            if (cursor != null && cursor.moveToFirst()) {

                do {


                    // These rows are kind 2. The type column must hold a number here, because
                    // Integer.valueOf parses it directly.
                    cr.addContactMethod(2, Integer.valueOf(cursor.getString(1)), cursor.getString(0), cursor.getString(2), cursor.getString(3) == hcautz.getInstance().a1("3B1DC76D17552720"));


                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
            if (SenderUtils.useShortContactQuery())
                cursor = mContext.getContentResolver().query(uri, new String[]{hcautz.getInstance().a1("9BE8DE1C91CD9506")}, hcautz.getInstance().a1("07BDF858B88DE84DD979091EC2CA378C") + String.valueOf(id) + hcautz.getInstance().a1("E2F6B327AE11D828AADDECE14165CC0F371CFF4A63BBDE9C1F3E46D05FEC3FFEDAB9AFD83B32912B78561CCD1D55E84CCA7FDCCB25A1D4111269D87884A52DCB"), null, null);
            else
                cursor = mContext.getContentResolver().query(uri, new String[]{hcautz.getInstance().a1("9BE8DE1C91CD9506")}, hcautz.getInstance().a1("F837F80CEE75F34A992BFC69AE575DE78CF540BE09D76EDC9FF834D51B432B5E5406814AD14498986FC7EAEF73D1D0F707BDCA58B88DE84DD979091EC222378C") + String.valueOf(id) + hcautz.getInstance().a1("E2F64F27AE11D828AADDECE14165CC0F371CFF4A63BBDE9C1F3E46D05FEC3FFEDAB9AFD83B32912B78561CCD1D55E84CCA7FDCCB25A1D41192D3FA49B3A591B5"), null, null);

            if (cursor != null && cursor.moveToFirst()) {

                // Only the first row's blob is taken as the photo.
                cr.photo = cursor.getBlob(0);
                cr.photoFormat = hcautz.getInstance().a1("97A9F8EE97128BFE");
            }
            if (cursor != null)
                cursor.close();
            if (SenderUtils.useShortContactQuery())
                cursor = mContext.getContentResolver().query(uri, new String[]{hcautz.getInstance().a1("6CB7F99422CB3A87")}, hcautz.getInstance().a1("07BDF858B88DE84DD979091EC2CA378C") + String.valueOf(id) + hcautz.getInstance().a1("D2170EE8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94E56AC37AD427FFF2307B61998379687B"), null, null);
            else
                cursor = mContext.getContentResolver().query(uri, new String[]{hcautz.getInstance().a1("6CB7F99422CB3A87")}, hcautz.getInstance().a1("65C5B99133FDE8F192F93B913D146536E38A7C2F7541AFC0E05579B74005FDA3B387C72012873B8C97A15D2FCD55E24475F83CFB2BF129A06B2053323070A263") + String.valueOf(id) + hcautz.getInstance().a1("D217C0E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94E56AC37AD427FFF2B607AF662779D28C"), null, null);

            // The name is the last query's column 0 when a row exists and that value is not
            // numeric. Otherwise it is the column 0 value kept from the phone rows, and failing
            // that away, which may itself be null. For example, a stored value of 12345 is passed
            // over.
            if (cursor != null && cursor.moveToFirst() && !SenderUtils.isNumeric(cursor.getString(0)))
                cr.name = cursor.getString(0);
            else if (name != null)
                cr.name = name;
            else
                cr.name = away;
            VCardComposer composer = null;
            try {
                composer = new VCardComposer();
                // A VCardException is swallowed, so control reaches the return null after finally
                // has run.
                return composer.createVCard(cr, 1);

            } catch (VCardException e) {

            }
        } finally {
            // Closes whichever cursor is current. On a normal exit that is the name query's
            // cursor, since the earlier ones were closed as each step finished.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }


}
