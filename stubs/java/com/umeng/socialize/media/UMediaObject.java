// Stand-in for Umeng social SDK's shareable media type (com.umeng.socialize.media.UMediaObject).
package com.umeng.socialize.media;

public interface UMediaObject {
}
