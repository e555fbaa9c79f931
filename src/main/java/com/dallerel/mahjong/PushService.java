/*
 * Started service that shows one notification after a delay. addNotification packs the delay and
 * texts into an intent and starts the service through GameActivity's static context.
 * onStartCommand schedules a task on a shared static Timer; when the task fires, it clears
 * existing notifications and posts a new one that opens GameActivity. cleanAllNotification clears
 * notifications and cancels that Timer, so the next start builds a fresh one.
 */
package com.dallerel.mahjong;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import mahjong.games.mahjong.solitaire.free.R;

public class PushService extends Service {
	   /**
	    * Read once when the class is loaded, so it holds whatever GameActivity had stored at that
	    * moment; addNotification reads the context afresh instead.
	    */
	   public static Context context=GameActivity.getContext();
	   /**
	    * Shared by all starts: it is created on first use and reset to null by
	    * cleanAllNotification, because a cancelled Timer accepts no new tasks.
	    */
	   static Timer timer = null;
	    @Override
	    public IBinder onBind(Intent intent) {
	        // Binding returns null; the service is only used as a started service.
	        return null;
	    }
	 
	    @Override
	    public void onCreate() {
	    	Log.e("addNotification", "===========create=========");
	    }
	    
	    public static void cleanAllNotification()
	    {
	    	System.out.println("context"+context);
            System.out.println("清除通知");
            NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null)
            {
                nm.cancelAll();
                if (timer != null)
                {
                    timer.cancel();
                    timer = null;
                }
            }
            else
            {
            	System.out.println("目前还没有发送过通知！");
            }
	    }

	    public  static void addNotification(int delayTime,final String tickerText,final String contentTitle,final String contentText) 
		{
			System.out.println("通知的时 间是："+delayTime);
			System.out.println("在service中添加通知");
	    	// These extra keys must match the ones read in onStartCommand and in its scheduled
	    	// task.
	    	Intent startIntent=new Intent(GameActivity.getContext(), PushService.class);
             startIntent.putExtra("delayTime", delayTime);
             startIntent.putExtra("tickerText", tickerText);
             startIntent.putExtra("contentTitle", contentTitle);
             startIntent.putExtra("contentText", contentText);
             GameActivity.getContext().startService(startIntent);
		}
	    
	    @SuppressWarnings("deprecation")
		@Override
	    public int onStartCommand(final Intent intent, int flags, int startId) {
	        int delayTime;
	        try
	        {
	            // A null intent makes this throw; the method then returns 0 without scheduling
	            // anything.
	            delayTime = intent.getIntExtra("delayTime", 0);
	        }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        	System.out.println(e.getMessage());
	        	return 0;
	        }
	        System.out.println("进入onStartcommand");
	        // Repeated starts add tasks to the same Timer, so each pending notification fires on
	        // its own schedule.
	        if(timer == null)
	        {
	           timer = new Timer();
	        }
	        // The delay is in milliseconds, so 60000 fires one minute after the start command.
	        timer.schedule(new TimerTask() {
	            @Override
	            public void run() {
	                try {
	                	NotificationManager mn = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	                	System.out.println("mn:"+mn);
	                    if (mn != null)
	                    {
	                    	// Clears every earlier notification from this app, so only the newly
	                    	// built one remains.
	                    	mn.cancelAll();
	                    }
	                    else
	                    {
	                    	System.out.println("目前还没有发送过通知！");
	                    }
	                    Notification.Builder nb  = new Notification.Builder(PushService.this);
					    
	                    Intent intent2_All=new Intent(PushService.this,GameActivity.class);
	                    // With request code 0 and no flags, tapping the notification opens
	                    // GameActivity.
	                    PendingIntent pd_All  = PendingIntent.getActivity(PushService.this, 0, intent2_All, 0);
	                    nb.setContentIntent(pd_All);
	                    nb.setSmallIcon(R.drawable.ic_launcher);  //设置通知图标
	                    nb.setContentText(intent.getStringExtra("contentText")); //设置通知内容
	                    nb.setContentTitle(intent.getStringExtra("contentTitle"));  //设置通知标题
	                    nb.setTicker(intent.getStringExtra("tickerText"));
	                    nb.setAutoCancel(true);  //设置通知被点击一次是否自动取消
	                    nb.setDefaults(Notification.DEFAULT_ALL); //使用用户默认的声音、闪灯和振动设置
	                    Notification n = nb.getNotification(); //获取通知对象

	                    long time=System.currentTimeMillis();

	                    // The id is the current time truncated to int, which gives each posted
	                    // notification its own id.
	                    mn.notify((int)time, n); //显示通知

	                } catch (Exception e) {
	                	e.printStackTrace();
	                	System.out.println(e.getMessage());
	                }
	            }

	        }, delayTime);
	        
	    	// The base implementation ignores these flags and picks the restart mode itself.
	    	return super.onStartCommand(intent, START_FLAG_RETRY, startId);
	    }

	    
	
	}
