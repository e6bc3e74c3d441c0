package net.norlanex.negotiation.record;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.bean.FriendBean;

/**
 * Hands the colleagues and the pictures the user picked back to the screen that asked for them.
 */
public interface ChooseFriendListener {
	public void callBack(ArrayList<FriendBean> selectedFriendList);

	public void callBackPic(List<String> mSelectedImage);
}
