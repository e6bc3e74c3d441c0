/*
 * Plays one audio address, passed as the "url" extra of each start intent, through the shared
 * Media player. onStart compares the address with the last one. A new address starts playback,
 * while the same address again toggles pause and resume. The static isplay flag tracks that state
 * across callers, and onDestroy stops the player.
 */
package net.norlanex.negotiation.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.recordcache.HttpProxyCacheServer;

/**
 * 播放音频的服务
 * 
 */
public class  AudioService extends Service {
	private final String ACTION_NAME = "发送广播";
    /**
     * Static, so it is shared beyond this instance; the toggle branch in play() reads it to choose
     * between pausing and continuing.
     */
    public static Boolean isplay = false;
    private Boolean isDoPause = false;
    private String recordUrl = "";
    
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
    
	@Override
	public void onCreate() {
		Log.d("MyService", "onCreate");
		super.onCreate();
		
	}
	
	@Override
	public void onDestroy() {
		Log.d("MyService", "onDestroy");
		super.onDestroy();
		Media.getMedia().DoStop();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		if (intent !=null) {
		    Bundle extras = intent.getExtras();
		    if( extras !=null){
		    	Log.d("mjm", "onStart:"+extras.getString("url"));
		    	// 同一地址再次传入时切换暂停/继续
		    	if(recordUrl.equals(extras.getString("url"))){
		    		isDoPause = true;			    		
		    	}else {
		    		isDoPause = false;
				}
		    	recordUrl = extras.getString("url");
		    	play();
		    }
	    }
	}
	
	public void play(){
		if(!isDoPause){
			// Addresses starting with "http" are played from the URL that the cache proxy gives
			// for them; any other address is handed to the player unchanged.
			if (recordUrl.startsWith("http")) {
				/* 缓存 */
					HttpProxyCacheServer proxy = App.getProxy(this);
					Log.d("mjm", "AudioService:"+proxy.getProxyUrl(recordUrl));
					Media.getMedia().DoPlayer(proxy.getProxyUrl(recordUrl));
			} else {
				/* 正常播放 */
					Media.getMedia().DoPlayer(recordUrl);
			}	
			isplay = true;
		}else{
			// Toggle: if the last action left playback running it pauses, otherwise it resumes;
			// e.g. three starts with the same address play, then pause, then resume.
			if(isplay){				    
				Media.getMedia().DoPause();
				isplay = false;
		   }else if(!isplay){
				Media.getMedia().DoContinuePlay();
				isplay = true;
		   }
		}		  
	}
}
