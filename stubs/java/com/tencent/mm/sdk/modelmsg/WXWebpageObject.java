// Stand-in for the old WeChat SDK (libammsdk) class com.tencent.mm.sdk.modelmsg.WXWebpageObject.
package com.tencent.mm.sdk.modelmsg;

/**
 * Holds only webpageUrl; the real class also checks and serialises its fields.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
