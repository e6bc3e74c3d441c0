package net.norlanex.negotiation.back;

import android.support.v4.app.FragmentActivity;

/**
 * Base of BaseActivity. The swipe-right-to-close gesture of the SwipeBackLayout library is not
 * rebuilt: screens close with the back key or their back icon.
 */
public class SwipeBackActivity extends FragmentActivity {
}
