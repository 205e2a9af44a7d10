/*
 * Builds a player settings panel with three rows of tappable text items (mode, speed and decoder),
 * each item holding a label and a value. initView finds the containers, wires close handling,
 * fills each row and then highlights the speed and decoder items that match IjkSettings. A tap
 * goes to onItemSelected, which makes the tapped item the only highlighted one in its row and
 * passes its row type and value to the OnMenuListener. Showing the menu through setMenuVisibility
 * reads IjkSettings again to set the highlights.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.anim.AnimUtils;
import com.galvivo.base.BaseLayout;
import com.galvivo.player.IPlayerMenu;
import com.galvivo.player.OnMenuListener;
import com.galvivo.player.PlayerAnimHelper;
import com.galvivo.player.R;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.views.IjkSettings;

public class PlayerMenuImpl extends BaseLayout implements IPlayerMenu {

	/**
	 * Label shown on an item and the value handed to the listener when it is tapped; the value is
	 * an Integer for mode and decoder items and a Float for speed items.
	 */
	public class ItemData
	{
		public String text;
		public Object value;
		public ItemData(String text, Object value){
			this.text  =text;
			this.value = value;
		}
	}
	/**
	 * Non-static so it can inflate its item view with the menu's context and report clicks to the
	 * enclosing menu's onItemSelected. Each instance inflates its own view and starts
	 * unhighlighted.
	 */
	public class ItemViewHolder implements View.OnClickListener{
		public TextView titleView;
		// 0: mode, 1: decoder, 3: speed
		public int type;
		public ItemData data;
		public View itemView;

		public ItemViewHolder(int type){
			this.type = type;
			itemView = LayoutInflater.from(getContext()).inflate(R.layout.n, null);
			titleView = itemView.findViewById(R.id.e0);
			itemView.setOnClickListener(this);
			setHighlighted(false);
		}
		public void bindData(ItemData data){
			this.data = data;
			titleView.setText(data.text);
		}
		/**
		 * Highlighted items are drawn orange, scaled to 1.2 and bold; the rest are grey at normal
		 * size and weight.
		 */
		public void setHighlighted(boolean highlight){
			titleView.setTextColor(highlight ? 0xffea5927:0xffa3a3a3);
			titleView.setScaleX(highlight ? 1.2f : 1.0f);
			titleView.setScaleY(highlight ? 1.2f : 1.0f);
			titleView.setTypeface(Typeface.create(titleView.getTypeface(), highlight ? Typeface.BOLD : Typeface.NORMAL));
		}

		@Override
		public void onClick(View view) {
			onItemSelected(this);
		}
	}
	/**
	 * Caches the child views of the menu layout; it is built in initView before anything reads
	 * these fields.
	 */
	public static class ViewHolder{
		LinearLayout modeContainer;
		LinearLayout speedContainer;
		LinearLayout panel;
		LinearLayout decoderContainer;
		ImageView closeButton;

		ViewHolder(View view){
			modeContainer = view.findViewById(R.id.B);
			speedContainer = view.findViewById(R.id.C);
			panel          = view.findViewById(R.id.A);
			decoderContainer= view.findViewById(R.id.z);
			closeButton = view.findViewById(R.id.p);
		}
	}
	public ViewHolder viewHolder;
	private List<ItemViewHolder> modeItems;
	private List<ItemViewHolder> speedItems;
	private List<ItemViewHolder> decoderItems;
	private OnMenuListener menuListener;

	public PlayerMenuImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerMenuImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	public void setOrientation(int orientation) {

	}

	/**
	 * Rebuilds the decoder row from scratch, clearing both container and list so repeated calls do
	 * not duplicate items. Values are listed 0, 2, 1, so row order differs from value order;
	 * refreshSelection matches by value, not by position.
	 */
	private void initDecoderMenu(){
		decoderItems = new ArrayList<>();
		viewHolder.decoderContainer.removeAllViews();
		ItemViewHolder item;

		item = new ItemViewHolder(1);
		item.bindData(new ItemData(getString(R.string.T), 0));
		viewHolder.decoderContainer.addView(item.itemView);
		decoderItems.add(item);

		item = new ItemViewHolder(1);
		item.bindData(new ItemData(getString(R.string.U), 2));
		viewHolder.decoderContainer.addView(item.itemView);
		decoderItems.add(item);

		item = new ItemViewHolder(1);
		item.bindData(new ItemData(getString(R.string.V), 1));
		viewHolder.decoderContainer.addView(item.itemView);
		decoderItems.add(item);
	}

	/**
	 * Rebuilds the mode row; its first highlight is fixed to the first item (value 0) rather than
	 * read from IjkSettings, and refreshSelection never changes mode highlights.
	 */
	private void initModeMenu(){
		modeItems = new ArrayList<ItemViewHolder>();
		viewHolder.modeContainer.removeAllViews();

		ItemViewHolder item;
		item = new ItemViewHolder(0);
		item.bindData(new ItemData(getString(R.string.Y), 0));
		viewHolder.modeContainer.addView(item.itemView);
		modeItems.add(item);
		item.setHighlighted(true);

		item = new ItemViewHolder(0);
		item.bindData(new ItemData(getString(R.string.a0), 1));
		viewHolder.modeContainer.addView(item.itemView);
		modeItems.add(item);

		item = new ItemViewHolder(0);
		item.bindData(new ItemData(getString(R.string.Z), 3));
		viewHolder.modeContainer.addView(item.itemView);
		modeItems.add(item);

		item = new ItemViewHolder(0);
		item.bindData(new ItemData(getString(R.string.W), 4));
		viewHolder.modeContainer.addView(item.itemView);
		modeItems.add(item);

		item = new ItemViewHolder(0);
		item.bindData(new ItemData(getString(R.string.X), 5));
		viewHolder.modeContainer.addView(item.itemView);
		modeItems.add(item);
	}
	private void initSpeedMenu(){
		// Resets the shared speed to 1.0 on every build, so right after initView the item with
		// value 1f is the one refreshSelection highlights.
		IjkSettings.getInstance().setSpeed(1.0f);

		speedItems = new ArrayList<>();
		viewHolder.speedContainer.removeAllViews();

		ItemViewHolder item;
		item = new ItemViewHolder(3);
		item.bindData(new ItemData(getString(R.string.b0), 0.5f));
		viewHolder.speedContainer.addView(item.itemView);
		speedItems.add(item);

		item = new ItemViewHolder(3);
		item.bindData(new ItemData(getString(R.string.c0), 0.75f));
		viewHolder.speedContainer.addView(item.itemView);
		speedItems.add(item);

		item = new ItemViewHolder(3);
		item.bindData(new ItemData(getString(R.string.P), 1f));
		viewHolder.speedContainer.addView(item.itemView);
		speedItems.add(item);

		item = new ItemViewHolder(3);
		item.bindData(new ItemData(getString(R.string.Q), 1.25f));
		viewHolder.speedContainer.addView(item.itemView);
		speedItems.add(item);

		item = new ItemViewHolder(3);
		item.bindData(new ItemData(getString(R.string.R), 1.5f));
		viewHolder.speedContainer.addView(item.itemView);
		speedItems.add(item);

		item = new ItemViewHolder(3);
		item.bindData(new ItemData(getString(R.string.S), 2f));
		viewHolder.speedContainer.addView(item.itemView);
		speedItems.add(item);
	}
	/**
	 * Highlights each speed and decoder item whose value equals the current IjkSettings value and
	 * clears the others. Speed uses exact float equality: a speed of 1.25f matches the fourth
	 * item, while a speed not in the list leaves the whole row unhighlighted. The null checks let
	 * it run before the rows exist.
	 */
	private void refreshSelection(){
		if (speedItems!=null)for (int i=0;i<speedItems.size();i++)
			speedItems.get(i).setHighlighted((float)speedItems.get(i).data.value == IjkSettings.getInstance().getSpeed());
		if (decoderItems!=null)for (int i=0;i<decoderItems.size();i++)
			decoderItems.get(i).setHighlighted((Integer) decoderItems.get(i).data.value == IjkSettings.getInstance().mPlayer);
	}

	@Override
	public int getLayoutId() {
		return R.layout.h;
	}

	@Override
	protected void initView(View rootView) {
		// Must come first, because bindListeners and every init method read viewHolder's views.
		viewHolder = new ViewHolder(rootView);
		bindListeners();

		initModeMenu();
		initSpeedMenu();
		// The panel starts hidden.
		viewHolder.panel.setVisibility(GONE);
		initDecoderMenu();
		// Runs after all rows are built so both lists are filled.
		refreshSelection();
	}

	private void bindListeners(){
		// A tap on the menu's own background hides it at once, without the animation the close
		// button uses.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				setVisibility(GONE);
			}
		});
		viewHolder.closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimUtils.playClickAnim(v);
				setMenuVisibility(false);
			}
		});
	}

	/**
	 * Does nothing, not even re-highlighting, while no listener is set. Otherwise the tapped item
	 * becomes the only highlighted item in its row and the listener gets the item view, the row
	 * type (0, 1 or 3) and the item's value; tapping the mode item with value 3 passes (view, 0,
	 * 3).
	 */
	public void onItemSelected(ItemViewHolder item)
	{
		if (null==menuListener)
			return;
		if (item.type==0){
			for (int i=0;i<modeItems.size();i++)
				modeItems.get(i).setHighlighted(false);
			item.setHighlighted(true);
			menuListener.onMenuItemClick(item.itemView, 0, item.data.value);
		}
		if (item.type==1){
			for (int i=0;i<decoderItems.size();i++)
				decoderItems.get(i).setHighlighted(false);
			item.setHighlighted(true);
			menuListener.onMenuItemClick(item.itemView, 1, item.data.value);
		}
		if (item.type==3){
			for (int i=0;i<speedItems.size();i++)
				speedItems.get(i).setHighlighted(false);
			item.setHighlighted(true);
			menuListener.onMenuItemClick(item.itemView, 3, item.data.value);
		}
	}

	@Override
	public void setMenuListener(OnMenuListener listener) {
		menuListener = listener;
	}
	@Override
	public void setMenuVisibility(boolean visible) {
		// Speed and decoder highlights are read again from IjkSettings only when showing; hiding
		// leaves them as they are.
		PlayerAnimHelper.animateVisibility(this, visible);
		if (visible)
			refreshSelection();
	}

}
