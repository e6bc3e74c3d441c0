package net.norlanex.negotiation.recordcache;

/**
 * Gives utils.AudioService the address to play a voice clip from. MediaPlayer streams the clips
 * itself, so the address is the clip's own: nothing sits in between and nothing is cached.
 */
public class HttpProxyCacheServer {

	public String getProxyUrl(String url) {
		return url;
	}
}
