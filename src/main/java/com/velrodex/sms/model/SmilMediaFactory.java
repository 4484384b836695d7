/*
 * Builds MediaModel objects for the media elements of a SMIL presentation from the parts of an MMS
 * PduBody. createMediaModel finds the part the element refers to. If the element is an
 * org.a.a.b.n, it picks a display region from the LayoutModel, then hands off to buildMedia.
 * buildMedia chooses the model class from the element tag and the part's content type, wrapping
 * DRM parts in DrmContent. It then sets begin, duration and fill from timing values on the
 * element. Lookup and type failures surface as IllegalArgumentException or SmsProtocolException.
 */
package com.velrodex.sms.model;

import android.content.Context;

import com.google.android.mms.ContentType;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;
import com.velrodex.common.EncodedWordDecoder;
import com.velrodex.sms.SmsProtocolException;
import com.velrodex.sms.drm.DrmContent;

public class SmilMediaFactory
{
    /**
     * Construct a [MediaModel] from the specified SMIL media element.
     *
     * @param context The context
     * @param element The element within the SMIL document. It may contain media
     * file names specified as content-id or content-location.
     * @param smilLayout The SMIL layout.
     * @param pb The MMS PDU body where the message parts come from.
     * @return A MediaModel object
     * @throws IllegalArgumentException if no part or region matches the element,
     * or if its tag or content type is not supported.
     * @throws SmsProtocolException if the content type of a generic media element
     * is not supported.
     */
    public static MediaModel createMediaModel(Context context, org.a.a.b.i element, LayoutModel smilLayout, PduBody pb)
    {
        String tag = element.getTagName();
        // The string from element.AG() is the lookup key. findPartByName throws when nothing
        // matches, so a missing part fails before any region or model work.
        String src = element.AG();
        PduPart part = findPartByName(pb, src);
        // Only org.a.a.b.n elements get a region; every other element reaches buildMedia with a
        // null RegionModel.
        if (element instanceof org.a.a.b.n)
        {
            return createRegionMedia(context, tag, src, (org.a.a.b.n) element, smilLayout, part);
        } else
        {
            return buildMedia(context, tag, src, element, part, null);
        }
    }

    private static PduPart findPartByBaseName(PduBody body, String src)
    {
        // Find a part whose content-id is "<src without its extension>".
        if (src == null || src.lastIndexOf(".") <= 0)
            return null;
        String lastString = src.substring(0, src.lastIndexOf("."));
        PduPart part = null;
        String headValue = null;
        for (int i = 0, num = body.getPartsNum(); i < num; i++)
        {
            part = body.getPart(i);
            if (part != null)
            {
                byte[] contentId = part.getContentId();
                if (contentId != null)
                {
                    // new String(byte[]) decodes the content-id with the platform default charset.
                    headValue = new String(contentId);
                    String newSrc = "<" + lastString + ">";
                    if (newSrc.equalsIgnoreCase(headValue))
                    {
                        return part;
                    }
                }
            }
        }
        return null;
    }


    private static PduPart findPartByName(PduBody body, String src)
    {
        // Lookup order: a "cid:" prefix goes straight to a content-id match. Otherwise the part is
        // sought by name, file name, content location, base-name content-id and finally decoded
        // content location, and the first hit wins.
        PduPart part = null;
        if (src != null)
        {
            if (src.startsWith("cid:"))
            {
                // It's content-id
                part = body.getPartByContentId("<" + src.substring("cid:".length()) + ">");
            } else
            {
                part = body.getPartByName(src);
                if (part == null)
                {
                    part = body.getPartByFileName(src);
                    if (part == null)
                    {
                        part = body.getPartByContentLocation(src);
                    }
                    if (part == null)
                    {
                        part = findPartByBaseName(body, src);
                    }

                    // Last resort: compare the decoded content-location of every part.
                    if (part == null)
                    {
                        for (int i = 0, num = body.getPartsNum(); i < num; i++)
                        {
                            PduPart candidate = body.getPart(i);
                            if (candidate != null && candidate.getContentLocation() != null)
                            {
                                String decodedSrc = new String(candidate.getContentLocation());
                                if (decodedSrc != null)
                                {
                                    // The stored content location is passed through
                                    // EncodedWordDecoder before the case-insensitive comparison
                                    // with src.
                                    decodedSrc = EncodedWordDecoder.decodeEncodedWords(decodedSrc);
                                    if (decodedSrc != null && decodedSrc.equalsIgnoreCase(src))
                                    {
                                        part = candidate;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (part == null)
        {
            // A src ending in "jpg" is retried by name with ".jpg" replaced by ".jpeg", e.g.
            // "pic.jpg" becomes "pic.jpeg". Only getPartByName is tried for this variant.
            if (src.endsWith("jpg"))
            {
                part = body.getPartByName(src.replace(".jpg", ".jpeg"));
            }
            if (part == null)
            {
                throw new IllegalArgumentException("No part found for the model.");
            }
        }
        return part;
    }

    private static MediaModel createRegionMedia(Context context, String tag, String src,
                                                org.a.a.b.n mediaElement, LayoutModel smilLayout, PduPart part)
    {
        // With a region on the element, its id selects the RegionModel; without one, text tags use
        // "Text" and all other tags use "Image". Either way a missing region throws instead of
        // building with a null region.
        org.a.a.b.l region = mediaElement.Bn();
        RegionModel callback = null;
        if (region != null)
        {
            callback = smilLayout.getRegionByType(region.getId());
            if (callback != null)
            {
                return buildMedia(context, tag, src, mediaElement, part, callback);
            } else
            {
                throw new IllegalArgumentException("Region not found or bad region ID.");
            }
        } else
        {
            // Set the default region ID according to the TAG name type.
            callback = smilLayout.getRegionByType(tag.equals(MediaType.TEXT) ? "Text" : "Image");
            if (callback != null)
            {
                return buildMedia(context, tag, src, mediaElement, part, callback);
            } else
            {
                throw new IllegalArgumentException("Region not found or bad region ID.");
            }
        }
    }

    /**
     * Text models get the part's charset and either its raw data or the DrmContent. Image, video
     * and vCard models get a data URI or the DrmContent, and audio models never receive a region.
     * vCard models also take a name from the part's content location and charset.
     */
    private static MediaModel buildMedia(Context context, String tag, String src, org.a.a.b.i element, PduPart part, RegionModel callback)
    {
        MediaModel mediaModel = null;
        // A part without a Content-Type cannot be classified, so it is rejected before any model
        // is created.
        byte[] cType = part.getContentType();
        if (cType == null)
        {
            throw new IllegalArgumentException("Content-Type of the part may not be null.");
        }
        String type = new String(cType);
        if (ContentType.isImageType(type))
        {
            // don't check
        }

        if (ContentType.isDrmType(type))
        {
            // DRM parts are wrapped from the part's type, URI and data. A ref tag is then
            // classified by drmContent.getContentType() rather than by the outer type.
            DrmContent drmContent = new DrmContent(type, part.getDataUri(), part.getData());
            if (tag.equals(MediaType.TEXT))
            {
                mediaModel = new MmsTextPart(context, type, src, part.getCharset(), drmContent, callback);
            } else if (tag.equals(MediaType.IMAGE))
            {
                mediaModel = new ImageModel(context, type, src, drmContent, callback);
            } else if (tag.equalsIgnoreCase(MediaType.VCARD))
            {
                mediaModel = new VCardMedia(context, type, src, part.getDataUri(), callback);
                ((VCardMedia) mediaModel).setName(part.getContentLocation(), part.getCharset());
            } else if (tag.equals(MediaType.VIDEO))
            {
                mediaModel = new VideoModel(context, type, src, drmContent, callback);
            } else if (tag.equals(MediaType.AUDIO))
            {
                mediaModel = new AudioModel(context, type, src, drmContent);
            } else if (tag.equals(MediaType.REF))
            {
                String drmContentType = drmContent.getContentType();
                // vCard detection is a case-insensitive substring test for "vcard" run before the
                // text test. So a type like "text/x-vcard" becomes a VCardMedia rather than a text
                // part.
                if ((drmContentType != null) && (drmContentType.toLowerCase().indexOf("vcard") >= 0))
                {
                    mediaModel = new VCardMedia(context, type, src, part.getDataUri(), callback);
                    ((VCardMedia) mediaModel).setName(part.getContentLocation(), part.getCharset());
                } else if (ContentType.isTextType(drmContentType))
                {
                    mediaModel = new MmsTextPart(context, type, src, part.getCharset(), drmContent, callback);
                } else if (ContentType.isImageType(drmContentType))
                {
                    mediaModel = new ImageModel(context, type, src, drmContent, callback);
                } else if (ContentType.isVideoType(drmContentType))
                {
                    mediaModel = new VideoModel(context, type, src, drmContent, callback);
                } else if (ContentType.isAudioType(drmContentType))
                {
                    mediaModel = new AudioModel(context, type, src, drmContent);
                } else
                {
                    throw new com.velrodex.sms.SmsProtocolException("Unsupported Content-Type: " + drmContentType);
                }
            } else
            {
                throw new IllegalArgumentException("Unsupported TAG: " + tag);
            }
        } else
        {
            if (tag.equals(MediaType.TEXT))
            {
                mediaModel = new MmsTextPart(context, type, src, part.getCharset(), part.getData(), callback);
            } else if (tag.equals(MediaType.IMAGE))
            {
                mediaModel = new ImageModel(context, type, src, part.getDataUri(), callback);
            } else if (tag.equalsIgnoreCase(MediaType.VCARD))
            {
                mediaModel = new VCardMedia(context, type, src, part.getDataUri(), callback);
                ((VCardMedia) mediaModel).setName(part.getContentLocation(), part.getCharset());
            } else if (tag.equals(MediaType.VIDEO))
            {
                mediaModel = new VideoModel(context, type, src, part.getDataUri(), callback);
            } else if (tag.equals(MediaType.AUDIO))
            {
                mediaModel = new AudioModel(context, type, src, part.getDataUri());
            } else if (tag.equals(MediaType.REF))
            {
                // Same checks and order as the DRM ref branch, but tested against the part's own
                // content type.
                if ((type != null) && (type.toLowerCase().indexOf("vcard") >= 0))
                {
                    mediaModel = new VCardMedia(context, type, src, part.getDataUri(), callback);
                    ((VCardMedia) mediaModel).setName(part.getContentLocation(), part.getCharset());
                } else if (ContentType.isTextType(type))
                {
                    mediaModel = new MmsTextPart(context, type, src, part.getCharset(), part.getData(), callback);
                } else if (ContentType.isImageType(type))
                {
                    mediaModel = new ImageModel(context, type, src, part.getDataUri(), callback);
                } else if (ContentType.isVideoType(type))
                {
                    mediaModel = new VideoModel(context, type, src, part.getDataUri(), callback);
                } else if (ContentType.isAudioType(type))
                {
                    mediaModel = new AudioModel(context, type, src, part.getDataUri());
                } else
                {
                    throw new com.velrodex.sms.SmsProtocolException("Unsupported Content-Type: " + type);
                }
            } else
            {
                throw new IllegalArgumentException("Unsupported TAG: " + tag);
            }
        }
        // begin must be worked out first because the fallback duration subtracts it. When
        // element.Ar() has entries, the first one's Bp() times 1000 is truncated to int, so 1.5
        // gives 1500.
        int begin = 0; // default playing begin time of the media.
        org.a.a.b.q list = element.Ar();
        if (list != null && list.getLength() > 0)
        {
            org.a.a.b.p ssTime = list.dY(0);
            begin = (int) (ssTime.Bp() * 1000.0); // convert to milliseconds
        }
        mediaModel.setBegin(begin);
        // element.Am() times 1000 is tried first. If that is 0 or less, the first entry of
        // element.As() is used when its Bq() is non-zero, giving its Bp() times 1000 minus begin.
        // For example, begin 1500 and 4.0 give 2500. If neither source gives a positive value, the
        // non-positive number is stored unchanged.
        int end = (int) (element.Am() * 1000f); // playing duration of the media, if given.
        if (end <= 0)
        {
            list = element.As();
            if (list != null && list.getLength() > 0)
            {
                org.a.a.b.p t = list.dY(0);
                if (t.Bq() != 0)
                {
                    end = (int) (t.Bp() * 1000.0) - begin;
                }

            }
        }
        mediaModel.setDuration(end);
        // Fill is copied from element.At() without checks, and the model is returned with begin,
        // duration and fill all set.
        mediaModel.setFill(element.At());
        return mediaModel;
    }
}
