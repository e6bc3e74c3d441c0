/*
 * Slides TV2 down 300 px on a downward fling and back on an upward one, with ispinyi recording
 * whether it is already moved so repeated flings the same way do nothing. Touches reach the
 * GestureDetector through onTouchEvent; TV2's own listener returns false and consumes nothing.
 */
package net.norlanex.negotiation.scancard;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.BaseActivity;

public class DemoActivity extends BaseActivity implements View.OnClickListener
{

	TextView TV1;
	TextView TV2;
	private GestureDetector gestureDetector;
	/**
	 * True while TV2 is drawn shifted down; each direction checks it so its animation runs once
	 * per state.
	 */
	private boolean ispinyi;
	/**
	 * RIGHT means a downward fling and LEFT an upward one, as onFling chooses them.
	 */
	final int RIGHT = 0;
	final int LEFT = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo);
		TV1 = (TextView) findViewById(R.id.demo_tv1);
		TV2 = (TextView) findViewById(R.id.demo_tv2);
		
		gestureDetector=new GestureDetector(this, onGestureListener);
		TV2.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only touch events that no child view consumed arrive here.
		return gestureDetector.onTouchEvent(event);
	}
	
	
	 private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {  
	    
	        public boolean onFling(MotionEvent e1, MotionEvent e2,  
	                               float velocityX, float velocityY) {  
	            float x = e2.getX() - e1.getX();  
	            float y = e2.getY() - e1.getY();  
	              
	            // Direction comes from the vertical delta alone; a fling with no vertical movement
	            // does nothing but is still reported as handled.
	            if (y > 0) {  
	                doResult(RIGHT);  
	            } else if (y < 0) {  
	                doResult(LEFT);  
	            }  
	  
	            return true;  
	        }  
	     
	    };  
	      
	    public void doResult(int action) {  
	        //根据手势的移动方向平移TV2  
	        
	        AnimationSet animationSet = new AnimationSet(true);
	        switch(action) {  
	             
	        case  RIGHT: //向下滑动，TV2下移
	        	System.out.println("go down");
	        	if (ispinyi == false)
			{
	        		
						// setFillAfter keeps TV2 drawn at the end position while its layout
						// position stays put, which is why the return animation runs from 300 back
						// to 0.
						TranslateAnimation translate = new TranslateAnimation(0, 0, 0, 300);
						animationSet.setInterpolator(AnimationUtils.loadInterpolator(DemoActivity.this, android.R.anim.accelerate_interpolator));
						animationSet.addAnimation(translate);
						animationSet.setDuration(500);
						animationSet.setFillAfter(true);
						TV2.startAnimation(animationSet);
						ispinyi = true;
			}
	        			break;
	        case LEFT:  //向上滑动，TV2移回原位  
	        {
	        	
	        	System.out.println("go up");
	        	if (ispinyi)
			{
				
				TranslateAnimation translate = new TranslateAnimation(0, 0, 300, 0);
				animationSet.addAnimation(translate);
				animationSet.setDuration(500);
				animationSet.setInterpolator(AnimationUtils.loadInterpolator(DemoActivity.this, android.R.anim.accelerate_interpolator));
				animationSet.setFillAfter(true);
				TV2.startAnimation(animationSet);
				ispinyi = false;
			}
	        	
	        	break;
	        }
	        }  
	    }  

}
