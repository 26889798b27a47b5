/*
 * An Android editing screen that loads one image by URI and lets the user blur or paint over it,
 * lay a frame from the assets over it, and drop movable stickers and text boxes on it before
 * saving or sharing the result. The working image lives in the shared Constants.master_bitmap, and
 * SetImage pushes whichever bitmap is current into the plain ImageView, the MosaicView source and
 * the DrawingView background so all three layers stay aligned. Footer taps go through
 * PanelVisible, which shows one of five tool panels and switches the mosaic and drawing layers on
 * or off. Pressing Done commits blur or drawing results back into master_bitmap, or opens the
 * save/share dialog when no such panel is open. Several fields are static so the static text-box
 * listener and helpers can reach the current activity, the image container and the text panel.
 * Save and share capture rl_edit_mvImage, the container that holds the image together with every
 * sticker and text child.
 */
package com.obnerix.halloweenfacechanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ais.application.AdApplication;
import com.aispermission.PermissionUtils;
import com.arthisoftlib.AISCommon;
import com.obnerix.halloweenfacechanger.adapter.ColorAdapter;
import com.obnerix.halloweenfacechanger.adapter.FontAdapter;
import com.obnerix.halloweenfacechanger.adapter.OverlayAdapter;
import com.obnerix.halloweenfacechanger.adapter.StickerAdapter;
import com.obnerix.halloweenfacechanger.customview.ClipArt;
import com.obnerix.halloweenfacechanger.customview.DrawingView;
import com.obnerix.halloweenfacechanger.customview.HorizontalListView;
import com.obnerix.halloweenfacechanger.customview.MosaicView;
import com.obnerix.halloweenfacechanger.customview.MosaicView.Effect;
import com.obnerix.halloweenfacechanger.customview.TextArtView;
import com.obnerix.halloweenfacechanger.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

public class ActivityEdit extends Activity implements OnClickListener, OnItemClickListener {
	MosaicView mvEditImage;
	DrawingView dvEditImage;
	HorizontalListView hlEditColor;
	HorizontalListView hlEditColorDraw;
	HorizontalListView hlEditFont;
	HorizontalListView hlEditSticker;
	HorizontalListView hlEditFrame;
	private ImageView ivEditMain, ivShareDone;
	private String imagePath;
	/**
	 * Static so the static HideTextPanel and TextArtViewListener can reach this panel without an
	 * instance.
	 */
	private static LinearLayout ll_edit_panel_text;
	private static LinearLayout ll_edit_panel_frame;
	private static LinearLayout ll_edit_panel_sticker;
	/**
	 * Container sized to the image's aspect ratio by SetLayoutParams; stickers and text boxes are
	 * added as its children, and it is the view captured for save and share.
	 */
	public static RelativeLayout rl_edit_mvImage;
	public static RelativeLayout rl_edit_content;
	private LinearLayout ll_edit_panel_blur , ll_edit_panel_draw,ll_edit_header_back,ll_edit_header_done,ll_edit_footer_blur,
	ll_edit_footer_draw,ll_edit_footer_frame,ll_edit_footer_sticker,ll_edit_footer_text,ll_edit_blur_undo,ll_edit_draw_undo;
	private SeekBar sbEditBlur, sbEditDraw;
	/**
	 * frameBitmap is the opacity-adjusted frame that overlay() stretches over the image; it is
	 * reassigned on every frame pick.
	 */
	private static Bitmap frameBitmap,frameAssetBitmap;
	private Dialog dialog_save_share, dialog_exit_alert;
	private String[] fontList, stickerList, overlayList;
	private StickerAdapter adapterSticker;
	private OverlayAdapter adapterOverlay;
	private WindowManager.LayoutParams lp,lp_dialog_exit_alert;
	private Bitmap changedBitmap;
	/**
	 * Scratch values for SetLayoutParams: the container and image aspect ratios, and the fitted
	 * size in pixels.
	 */
	private float width, height, ratio, imgRatio;
	/**
	 * panelId and btnId are parallel arrays: the footer button at btnId[i] toggles the panel at
	 * panelId[i], so both must keep the same order and length.
	 */
	int panelId[] = { R.id.ll_edit_panel_blur, R.id.ll_edit_panel_draw, R.id.ll_edit_panel_frame, R.id.ll_edit_panel_sticker,
			R.id.ll_edit_panel_text };
	int btnId[] = { R.id.ll_edit_footer_blur, R.id.ll_edit_footer_draw, R.id.ll_edit_footer_frame, R.id.ll_edit_footer_sticker,
			R.id.ll_edit_footer_text };
	private Typeface face;
	/**
	 * Holds the blur slider's latest value; it only reaches the mosaic view when the finger is
	 * lifted.
	 */
	private int BLUR_WIDTH=10;
	/**
	 * The text box that colour and font picks apply to: the last one created by TextButton or the
	 * last one tapped.
	 */
	static TextArtView tv;
	String TEMP_FOLDER_NAME=".FaceChangerTemp";
	private String FOLDER_NAME=null;
	/**
	 * Source of view ids for added stickers and text boxes; it is incremented before use, so the
	 * first id is 1. DisableAll and the freeze helpers find children again by these ids.
	 */
	private int counter=0;
    private LinearLayout ll_edit_ads;
    /**
     * Set true by onBackPressed and cleared by HideAllPanel if any panel was open, so a back press
     * first closes panels and only shows the exit alert when none were open.
     */
    private boolean flag_finish=true;
    private AISCommon aisCommon;
    static Activity act_edit;
    AdApplication myApp;
    /**
     * When false, the next Text tap creates a new text box; DisableAll resets it to false.
     */
    public static boolean Textflag=false;

    /**
     * Hides the soft keyboard for whichever view has focus. When nothing has focus,
     * getCurrentFocus returns null and the resulting exception is swallowed, so the call does
     * nothing.
     */
    public static void hideKeyboard(Activity activity) 
    {
    	try {
    		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    		inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    	} catch (Exception e) {
		}
    }
	
	/**
	 * Static so the text-box listener can close the text panel; it only acts when the panel is
	 * currently visible.
	 */
	public static void HideTextPanel()
	{
		if(ll_edit_panel_text.getVisibility()==View.VISIBLE)
    		ll_edit_panel_text.setVisibility(View.GONE);
	}
	
	/**
	 * Draws image first and frameBitmap over it, so frameBitmap must be set before each call.
	 * The frame is stretched to exactly image's width and height, and the result uses the frame's
	 * pixel config.
	 */
	private static Bitmap overlay(Bitmap image) 
    {
        Bitmap scaledFrame = Bitmap.createScaledBitmap(frameBitmap, image.getWidth(), image.getHeight(), true);
        Bitmap bmOverlay = Bitmap.createBitmap(scaledFrame.getWidth(), scaledFrame.getHeight(), scaledFrame.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(image, new Matrix(), null);
        canvas.drawBitmap(scaledFrame, new Matrix(), null);
        return bmOverlay;
    }


   
	/**
	 * Finishes whichever ActivityEdit instance last ran onCreate, since act_edit is overwritten
	 * there.
	 */
	public static void FinishApp()
	{
		act_edit.finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
        
		// Must be set before AISCommon and the dialogs are built, because they and the static
		// listener use act_edit as their context.
		act_edit = this;
		aisCommon=new AISCommon(act_edit);
		FOLDER_NAME = getResources().getString(R.string.app_name);
		imagePath = getIntent().getStringExtra("IMAGEURI");
		DefineViews();
		DialogExitAlert();
		// Loaded before SaveShareDialog because that method applies this typeface to the dialog's
		// labels.
		face = Typeface.createFromAsset(getAssets(), "Font/RobGraves.ttf");
		SaveShareDialog();
		// Loaded synchronously so the first SetImage and SetLayoutParams have a bitmap. A null
		// result ends the screen, and SetLayoutParams must not run then because it reads this
		// bitmap's size.
		Constants.master_bitmap = ImageLoader.getInstance().loadImageSync(imagePath, Constants.options);
		if(Constants.master_bitmap==null)
		{
			finish();
		}
		else
		{
			SetImage(Constants.master_bitmap);
			SetLayoutParams();
		}
	}
    /**
     * Runs from DefineViews and again from every onResume, so on first start the ad layout is
     * filled twice.
     */
    void loadAd()
    {
        LinearLayout adLayout=(LinearLayout)findViewById(R.id.adLayout);
        myApp.setAdToLayout(adLayout, act_edit);
    }
    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
    }
	/**
	 * Finds every view and wires listeners. The adapters must be set before the colour, blur and
	 * draw listeners below are used, and DefineTextPanelItems gives both colour lists the same
	 * adapter over Constants.clr.
	 */
	private void DefineViews() {
        myApp = (AdApplication) getApplication();
        myApp.loadInterstitial(this);
        loadAd();
        
        ll_edit_header_back = (LinearLayout) findViewById(R.id.ll_edit_header_back);
        ll_edit_header_done = (LinearLayout) findViewById(R.id.ll_edit_header_done);
        ll_edit_header_back.setOnClickListener(this);
        ll_edit_header_done.setOnClickListener(this);
        
        ll_edit_footer_blur = (LinearLayout) findViewById(R.id.ll_edit_footer_blur);
        ll_edit_footer_draw = (LinearLayout) findViewById(R.id.ll_edit_footer_draw);
        ll_edit_footer_frame = (LinearLayout) findViewById(R.id.ll_edit_footer_frame);
        ll_edit_footer_sticker = (LinearLayout) findViewById(R.id.ll_edit_footer_sticker);
        ll_edit_footer_text = (LinearLayout) findViewById(R.id.ll_edit_footer_text);
        ll_edit_footer_blur.setOnClickListener(this);
        ll_edit_footer_draw.setOnClickListener(this);
        ll_edit_footer_frame.setOnClickListener(this);
        ll_edit_footer_sticker.setOnClickListener(this);
        ll_edit_footer_text.setOnClickListener(this);
		rl_edit_content = (RelativeLayout) findViewById(R.id.rl_edit_content);
		rl_edit_content.setOnClickListener(this);
		rl_edit_mvImage = (RelativeLayout) findViewById(R.id.rl_edit_mvImage);
		ll_edit_panel_blur = (LinearLayout) findViewById(R.id.ll_edit_panel_blur);
		ll_edit_panel_draw = (LinearLayout) findViewById(R.id.ll_edit_panel_draw);
		ll_edit_panel_frame = (LinearLayout) findViewById(R.id.ll_edit_panel_frame);
		ll_edit_panel_sticker = (LinearLayout) findViewById(R.id.ll_edit_panel_sticker);
		ll_edit_panel_text = (LinearLayout) findViewById(R.id.ll_edit_panel_text);
		ll_edit_blur_undo = (LinearLayout) findViewById(R.id.ll_edit_blur_undo);
		ll_edit_draw_undo = (LinearLayout) findViewById(R.id.ll_edit_draw_undo);
		ll_edit_blur_undo.setOnClickListener(this);
		ll_edit_draw_undo.setOnClickListener(this);
		
		ivEditMain = (ImageView) findViewById(R.id.ivEditMain);
		ivShareDone = (ImageView) findViewById(R.id.ivShareDone);

		ivEditMain.setOnClickListener(this);
		
		mvEditImage = (MosaicView) findViewById(R.id.mvEditImage);
		mvEditImage.setOnClickListener(this);

		dvEditImage = (DrawingView) findViewById(R.id.dvEditImage);
		dvEditImage.setOnClickListener(this);

		hlEditColor = (HorizontalListView) findViewById(R.id.hlEditColor);
		hlEditColorDraw = (HorizontalListView) findViewById(R.id.hlEditColorDraw);
		hlEditFont = (HorizontalListView) findViewById(R.id.hlEditFont);
		hlEditSticker = (HorizontalListView) findViewById(R.id.hlEditSticker);
		hlEditFrame = (HorizontalListView) findViewById(R.id.hlEditFrame);

		FrameAdapter();
		StickerAdapter();
		DefineTextPanelItems();
		
		hlEditColor.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Position indexes Constants.clr, the same array the shared ColorAdapter shows, so
				// the tapped swatch and the applied colour match.
				tv.setTextColor(Constants.clr[position]);
			}
		});

		hlEditColorDraw.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Leaves the erase mode that DrawUndo turns on, so picking a colour always returns
				// to painting.
				dvEditImage.setErase(false);
				dvEditImage.setColor(Constants.clr[position]);
			}
		});

		sbEditBlur = (SeekBar) findViewById(R.id.sbEditBlur);
		sbEditBlur.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Applying the width only on release means dragging the slider does not resize the
				// brush stroke by stroke.
				mvEditImage.setPathWidth(BLUR_WIDTH);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				BLUR_WIDTH = progress;
			}
		});

		sbEditDraw = (SeekBar) findViewById(R.id.sbEditDraw);
		sbEditDraw.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Unlike blur, the brush size is applied live on every slider change.
				dvEditImage.setBrushSize(progress);
			}
		});
	}
	/**
	 * Central click handler for header, footer, undo and canvas taps. On footer buttons
	 * PanelVisible runs before the tool setup, because StickerButton reads the panel visibility
	 * that PanelVisible has just toggled.
	 */
	@Override
	public void onClick(View v) 
	{
		Animation anm = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom);
		switch (v.getId()) 
		{
		case R.id.ll_edit_header_back:
			v.startAnimation(anm);
			BackButton();
			break;
		case R.id.ll_edit_header_done:
			v.startAnimation(anm);
			DoneButton();
			break;
		// Tapping the background or the plain image deselects everything, closes the frame and
		// sticker panels and lets text boxes be edited again.
		case R.id.rl_edit_content:
		case R.id.ivEditMain:

			DisableAll();
			HidePanel();
			break;
			
		// Tapping the mosaic or drawing layer does the same cleanup but freezes text boxes instead
		// of activating them.
		case R.id.mvEditImage:
		case R.id.dvEditImage:

			DisableAll();
			HidePanel_mv_dv();
			break;
			
		case R.id.ll_edit_blur_undo:
			
			BlurUndo();
			break;
			
		case R.id.ll_edit_draw_undo:
			
			DrawUndo();
			break;
			
		case R.id.ll_edit_footer_blur:
			v.startAnimation(anm);
			PanelVisible(v.getId());
			BlurButton();
			break;

		case R.id.ll_edit_footer_draw:
			v.startAnimation(anm);
			PanelVisible(v.getId());
			DrawButton();
			break;

		case R.id.ll_edit_footer_frame:
			v.startAnimation(anm);
			PanelVisible(v.getId());
			FrameButton();
			break;

		case R.id.ll_edit_footer_sticker:
			v.startAnimation(anm);
			PanelVisible(v.getId());
			StickerButton();
			break;

		case R.id.ll_edit_footer_text:
			v.startAnimation(anm);
			PanelVisible(v.getId());
			TextButton();
			break;

		}
	}

	/**
	 * Fills the colour and font strips. Font names come from the assets' Font folder, and each
	 * pick builds a Typeface from "Font/" plus that name and applies it to the current text box.
	 */
	private void DefineTextPanelItems() {
		ColorAdapter cAdapter = new ColorAdapter(this, Constants.clr);
		hlEditColor.setAdapter(cAdapter);
		hlEditColorDraw.setAdapter(cAdapter);
		AssetManager assets = getAssets();
		try {
			fontList = assets.list("Font");
		} catch (IOException e) {
			e.printStackTrace();
		}
		FontAdapter fAdapter = new FontAdapter(this, fontList);
		hlEditFont.setAdapter(fAdapter);
		hlEditFont.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Typeface tf = Typeface.createFromAsset(getAssets(), "Font/" + fontList[position]);
				tv.setFont(tf);
			}
		});
	}

	/**
	 * Lists the assets' Frame folder into the frame strip; position 0 of this list is treated by
	 * SelectFrame as "no frame".
	 */
	private void FrameAdapter() {
		AssetManager assets = getAssets();
		try {
			overlayList = assets.list("Frame");
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		adapterOverlay = new OverlayAdapter(this, overlayList);
		hlEditFrame.setAdapter(adapterOverlay);
		SelectFrame();
	}

	private void BackButton() {
		onBackPressed();
	}

	/**
	 * Commits the open tool. Blur: the mosaic view's saved bitmap becomes the master. Draw: a
	 * capture of the drawing view, which includes its background image and strokes, becomes the
	 * master. In both cases the layer is cleared and panels close. Otherwise panels close and the
	 * save/share dialog opens.
	 */
	private void DoneButton() {
		if (ll_edit_panel_blur.getVisibility() == View.VISIBLE) {
			Constants.master_bitmap = mvEditImage.save();
			SetImage(Constants.master_bitmap);
			mvEditImage.clear();
			HideAllPanel();
		} else if (ll_edit_panel_draw.getVisibility() == View.VISIBLE) {
			Constants.master_bitmap = getSnap(dvEditImage);
			SetImage(Constants.master_bitmap);
			dvEditImage.clear();
			HideAllPanel();
		} else {
		    HideAllPanel();
		    SaveShareDialogShow();
		}
	}

	/**
	 * Resets slider, stored width and mosaic path width to 10 together so all three agree, then
	 * discards any unsaved blur strokes.
	 */
	private void BlurButton() {
		DisableAll();
		sbEditBlur.setProgress(10);
		BLUR_WIDTH = 10;
		mvEditImage.setPathWidth(10);
		mvEditImage.setEffect(Effect.BLUR);
		InactiveSticker();
		mvEditImage.clear();
	}

	/**
	 * Same reset for drawing: slider and brush size go back to 10 and strokes not yet committed
	 * are cleared.
	 */
	private void DrawButton() {
		DisableAll();
		sbEditDraw.setProgress(10);
		dvEditImage.setBrushSize(10);
		dvEditImage.clear();
		InactiveSticker();
	}

	/**
	 * The panel has already been toggled by PanelVisible: if it is now open, stickers become
	 * movable; if closed, they are frozen.
	 */
	private void StickerButton() {
		DisableAll();
		if(ll_edit_panel_sticker.getVisibility()==View.VISIBLE)
			ActiveSticker();
		else
			InactiveSticker();
	}

	private void FrameButton() {
		InactiveSticker();
		DisableAll();
	}
	
	/**
	 * Because DisableAll at the start always resets Textflag to false, the creation branch below
	 * runs on every tap, so each Text tap adds another text box with the next counter id and makes
	 * it the current one.
	 */
	private void TextButton() {
		DisableAll();
		InactiveSticker();
		ActiveTextArtView();
		HideAllPanel();
		if(Textflag==false)
		{
			tv = new TextArtView(this);
			tv.textViewArt.setTextColor(Color.BLACK);
			counter++;
			tv.setId(counter);
			rl_edit_mvImage.addView(tv);
			Textflag=true;
			tv.setOnClickListener(TextArtViewListener);
		}
	    
	}
	   /**
	    * Shared listener for every text box: the tapped box becomes tv, is brought to the front,
	    * and the text panel opens. Every sticker and text box is then deselected, and any text box
	    * left empty gets the double-tap placeholder text.
	    */
	   static OnClickListener TextArtViewListener=new OnClickListener() {
			
			public void onClick(View v) 
			{
				tv = (TextArtView)v;
		    	
		    	tv.bringToFront();
				if(ll_edit_panel_text.getVisibility()==View.GONE)
	            ll_edit_panel_text.setVisibility(View.VISIBLE);
				
				for(int i=0; i<rl_edit_mvImage.getChildCount(); i++)
				{
					View view = rl_edit_mvImage.getChildAt(i);
					if (view instanceof ClipArt)
					{ 
						ClipArt cl = (ClipArt)view;
							cl.disableAll();
							
					}
					if (view instanceof TextArtView)
					{ 
						TextArtView tt = (TextArtView)view;
						if(tt.getText().toString().equals("")){
							tt.setText(act_edit.getResources().getString(R.string.txt_double_tap_to_edit));
						}
						tt.disableAll();
					}
					
					hideKeyboard(act_edit);
				}
			}
		};
		
	
	
	
	
	/**
	 * Scales every pixel's alpha by opacity/255 with DST_IN. Example: opacity 128 gives colour
	 * 0x80000000, so a fully opaque pixel ends near alpha 128; opacity 255 leaves pixels unchanged
	 * but still yields a mutable ARGB_8888 bitmap. A mutable input is changed in place, and the
	 * 0xFF mask wraps values above 255, so 256 becomes 0.
	 */
	private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
		Bitmap bmOverlay;
		if(bitmap.isMutable())
		{
			bmOverlay=bitmap;
		}
		else
		{
			bmOverlay= bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		
		Canvas canvas = new Canvas(bmOverlay);
		int colour = (opacity & 0xFF) << 24;
		canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
		return bmOverlay;
	}

	/**
	 * Each frame pick marks the item selected, then overlays the frame on the unframed
	 * master_bitmap, so frames never stack. The framed result is only displayed and handed to the
	 * layers; master_bitmap itself is not changed here. Position 0 shows the master without a
	 * frame.
	 */
	private void SelectFrame() {
		hlEditFrame.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapterOverlay.setSel(position);
				adapterOverlay.notifyDataSetChanged();
				
					if(position == 0)
					{
						SetImage(Constants.master_bitmap);
					}else{
				
					frameAssetBitmap = ImageLoader.getInstance().loadImageSync("assets://Frame/" + overlayList[position], Constants.options);
					frameBitmap=adjustOpacity(frameAssetBitmap, 255);
					changedBitmap = overlay(Constants.master_bitmap);
					SetImage(changedBitmap);
				}
			}
		});
	}

	/**
	 * Lists the assets' Sticker folder into the sticker strip; the activity itself handles item
	 * taps.
	 */
	private void StickerAdapter() {
		AssetManager assets = getAssets();
		try {
			stickerList = assets.list("Sticker");
		} catch (IOException e) {
			e.printStackTrace();
		}
		adapterSticker = new StickerAdapter(this, stickerList);
		hlEditSticker.setAdapter(adapterSticker);
		hlEditSticker.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent==hlEditSticker)
		{
			String filename = view.findViewById(R.id.itmimg1).getTag().toString();
			DisableAll();
			counter++;
			ClipArt ca = new ClipArt(ActivityEdit.this, Constants.options, "assets://Sticker/"+filename);
			ca.setId(counter);
			rl_edit_mvImage.addView(ca);
			ca.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

		            DisableAll();
				}									
			});
		}
	}

	/**
	 * Deselects every sticker and text box in the image container and closes the text panel. Each
	 * child is found again through findViewById with its own id, so it relies on the unique ids
	 * handed out from counter.
	 */
	private void DisableAll() 
	{
		Textflag=false;
		HideTextPanel();
		for(int i=0; i<rl_edit_mvImage.getChildCount(); i++)
		{
			if (rl_edit_mvImage.getChildAt(i) instanceof ClipArt)
			{ 
				ClipArt lay = (ClipArt)findViewById(rl_edit_mvImage.getChildAt(i).getId());
				lay.disableAll();
			}
			if (rl_edit_mvImage.getChildAt(i) instanceof TextArtView)
			{ 
				TextArtView lay = (TextArtView)findViewById(rl_edit_mvImage.getChildAt(i).getId());
				lay.disableAll();
			    
			}
			hideKeyboard(this);
		}	
	}
	
	/**
	 * Closes the frame and sticker panels, freezes stickers and makes text boxes editable again.
	 */
	private void HidePanel() {
		if (ll_edit_panel_frame.getVisibility() == View.VISIBLE) {
			ll_edit_panel_frame.setVisibility(View.GONE);
		}
		if (ll_edit_panel_sticker.getVisibility() == View.VISIBLE) {
			ll_edit_panel_sticker.setVisibility(View.GONE);
		}
		DisableAll();
		InactiveSticker();
		ActiveTextArtView();
	}
	
	/**
	 * Differs from HidePanel only in the last step: text boxes are frozen, so touches on the
	 * mosaic or drawing layer reach that layer.
	 */
	private void HidePanel_mv_dv() {
		if (ll_edit_panel_frame.getVisibility() == View.VISIBLE) {
			ll_edit_panel_frame.setVisibility(View.GONE);
		}
		if (ll_edit_panel_sticker.getVisibility() == View.VISIBLE) {
			ll_edit_panel_sticker.setVisibility(View.GONE);
		}
		DisableAll();
		InactiveSticker();
		InactiveTextArtView();
	}
	
	/**
	 * Deselects every sticker and freezes it so it no longer moves or takes clicks.
	 */
	private void InactiveSticker()
	{
	    for(int i=0; i<rl_edit_mvImage.getChildCount(); i++)
	    {
	        if (rl_edit_mvImage.getChildAt(i) instanceof ClipArt)
	        { 
	           ClipArt lay = (ClipArt)findViewById(rl_edit_mvImage.getChildAt(i).getId());
	           lay.disableAll();
	           lay.setFreeze(true);
	           lay.setClickable(false);
	        }
	    }
	}
	
	/**
	 * Reverse of InactiveSticker: stickers are deselected but can be moved and clicked again.
	 */
	private void ActiveSticker()
	{
	    for(int i=0; i<rl_edit_mvImage.getChildCount(); i++)
	    {
	        if (rl_edit_mvImage.getChildAt(i) instanceof ClipArt)
	        { 
	           ClipArt lay = (ClipArt)findViewById(rl_edit_mvImage.getChildAt(i).getId());
	           lay.disableAll();
	           lay.setFreeze(false);
	           lay.setClickable(true);
	        }
	    }
	}
	
	/**
	 * Freezes every text box and stops it taking clicks, which is used while a blur, draw, frame
	 * or sticker panel is open.
	 */
	private void InactiveTextArtView()
	{
	    for(int i=0; i<rl_edit_mvImage.getChildCount(); i++)
	    {
	        if (rl_edit_mvImage.getChildAt(i) instanceof TextArtView)
	        { 
	          TextArtView lay = (TextArtView)findViewById(rl_edit_mvImage.getChildAt(i).getId());
	          lay.disableAll();
	          lay.setFreeze(true);
	          lay.setClickable(false);
	        }
	    }
	}
	
	/**
	 * Unfreezes every text box so it can be dragged and tapped again.
	 */
	private void ActiveTextArtView()
	{
	    for(int i=0; i<rl_edit_mvImage.getChildCount(); i++)
	    {
	        if (rl_edit_mvImage.getChildAt(i) instanceof TextArtView)
	        { 
	          TextArtView lay = (TextArtView)findViewById(rl_edit_mvImage.getChildAt(i).getId());
	          lay.disableAll();
	          lay.setFreeze(false);
	          lay.setClickable(true);
	        }
	    }
	}

	/**
	 * Shows at most one tool panel. The Text button simply hides all five. For any other button,
	 * the matching panel is toggled and every other panel is hidden. Example: tapping Blur while
	 * Draw is open shows the blur panel and the mosaic layer at i=0, then hides the draw panel at
	 * i=1.
	 */
	private void PanelVisible(int id) {
		for (int i = 0; i < panelId.length; i++)
        {
            if(id == R.id.ll_edit_footer_text)
            {
                ((LinearLayout) findViewById(panelId[i])).setVisibility(View.GONE);
            } else 
            {
    			if (id == btnId[i]) 
    			{
    				if (((LinearLayout) findViewById(panelId[i])).getVisibility() == View.VISIBLE) 
    				{
    					((LinearLayout) findViewById(panelId[i])).setVisibility(View.GONE);
    					// Closing a panel restores the share icon on the Done button; only opening
    					// blur or draw switches it to the done icon.
    					ivShareDone.setImageResource(R.drawable.icon_edit_share);
    					switch (id)
    					{
    					case R.id.ll_edit_footer_blur:
    						mvEditImage.setVisibility(View.GONE);
    						ActiveTextArtView();
    						break;
    					case R.id.ll_edit_footer_draw:
    						dvEditImage.setVisibility(View.GONE);
    						ActiveTextArtView();
    						break;
    					case R.id.ll_edit_footer_frame:
    					    ActiveTextArtView();
							mvEditImage.setVisibility(View.GONE);
							dvEditImage.setVisibility(View.GONE);
    						break;
    					case R.id.ll_edit_footer_sticker:
    					    ActiveTextArtView();
							mvEditImage.setVisibility(View.GONE);
							dvEditImage.setVisibility(View.GONE);
    						break;
    					default:
    						mvEditImage.setVisibility(View.GONE);
    						dvEditImage.setVisibility(View.GONE);
    						ActiveTextArtView();
    						break;
    					}
    				} else {
    					((LinearLayout) findViewById(panelId[i])).setVisibility(View.VISIBLE);
    					switch (id) 
    					{
    						case R.id.ll_edit_footer_blur:
    							mvEditImage.setVisibility(View.VISIBLE);
    							dvEditImage.setVisibility(View.GONE);
    							// Blur starts from a capture of the image view as displayed, so
    							// any frame on screen is included, and committing blur in
    							// DoneButton then makes that framed capture the new master.
    							SetImage(getSnap(ivEditMain));
    							InactiveTextArtView();
    							ivShareDone.setImageResource(R.drawable.icon_edit_done);
    							break;
    						case R.id.ll_edit_footer_draw:
    							mvEditImage.setVisibility(View.GONE);
    							dvEditImage.setVisibility(View.VISIBLE);
    							InactiveTextArtView();
    							ivShareDone.setImageResource(R.drawable.icon_edit_done);
    							break;
    						case R.id.ll_edit_footer_frame:
    						    InactiveTextArtView();
    							mvEditImage.setVisibility(View.GONE);
    							dvEditImage.setVisibility(View.GONE);
    							break;
    						case R.id.ll_edit_footer_sticker:
    						    InactiveTextArtView();
    							mvEditImage.setVisibility(View.GONE);
    							dvEditImage.setVisibility(View.GONE);
    							break;
    						default:
    							mvEditImage.setVisibility(View.GONE);
    							dvEditImage.setVisibility(View.GONE);
    							ActiveTextArtView();
    							ivShareDone.setImageResource(R.drawable.icon_edit_share);
    							break;
    						}
    					}
    				} else {
    					((LinearLayout) findViewById(panelId[i])).setVisibility(View.GONE);
    				}
            }
		}
	}

	/**
	 * Removes the last blur step through the mosaic view.
	 */
	private void BlurUndo() {
		mvEditImage.UndoBlur();
	}

	/**
	 * Switches the drawing view to erase mode rather than removing a stroke; picking a colour
	 * turns erase mode off again.
	 */
	private void DrawUndo() {
		dvEditImage.setErase(true);
	}

	/**
	 * Sets one bitmap on all three layers so the plain view, the mosaic source and the drawing
	 * background show the same picture. Versions below Jelly Bean only have the deprecated
	 * setBackgroundDrawable.
	 */
	@SuppressWarnings("deprecation")
	private void SetImage(Bitmap bitmap) {
		ivEditMain.setImageBitmap(bitmap);
		mvEditImage.setSrcPath(bitmap);
		Drawable drawable = new BitmapDrawable(getResources(), bitmap);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			dvEditImage.setBackgroundDrawable(drawable);
		} else {
			dvEditImage.setBackground(drawable);
		}
		
	}

	/**
	 * Posted so it runs after layout, when the container has a real size. The container is shrunk
	 * to the largest box with the image's aspect ratio. Example: a 1080x1500 container (ratio
	 * 0.72) and a 2000x1000 image (ratio 2.0) give width 1080 and height 540; a 1000x2000 image
	 * (ratio 0.5) gives height 1500 and width 750.
	 */
	private void SetLayoutParams() {
		
		rl_edit_mvImage.post(new Runnable() {

			@Override
			public void run() {
				ratio = ((float) rl_edit_mvImage.getWidth() / (float) rl_edit_mvImage.getHeight());
				imgRatio = (float) Constants.master_bitmap.getWidth() / (float) Constants.master_bitmap.getHeight();
				if (ratio > imgRatio) {
					height = rl_edit_mvImage.getHeight();
					width = (height * Constants.master_bitmap.getWidth()) / Constants.master_bitmap.getHeight();
				} else {
					width = rl_edit_mvImage.getWidth();
					height = (width * Constants.master_bitmap.getHeight()) / Constants.master_bitmap.getWidth();
				}

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				rl_edit_mvImage.setLayoutParams(params);
			}
		});
	}
	
	/**
	 * First closes panels and deselects everything. The exit alert only shows when no panel was
	 * open, and super is not called, so the screen only finishes through the alert's confirm
	 * button.
	 */
	@Override
		public void onBackPressed() {
            flag_finish=true;
            HideAllPanel();
            InactiveSticker();
            DisableAll();
            if(flag_finish)
            ShowExitAlert();
			
		}
	/**
	 * Hides all five panels and both editing layers and restores the share icon. It clears
	 * flag_finish whenever it actually closes a panel, which onBackPressed relies on.
	 */
	private void HideAllPanel() {
		for(int i=0; i<panelId.length; i++)
		{
			if(findViewById(panelId[i]).getVisibility()==View.VISIBLE)
			{
				findViewById(panelId[i]).setVisibility(View.GONE);
                flag_finish=false;
			}
		}
		
		mvEditImage.setVisibility(View.GONE);
		dvEditImage.setVisibility(View.GONE);
		ivShareDone.setImageResource(R.drawable.icon_edit_share);
	}
	
	
	
	
	/*Dialog Save Share*/
	private void SaveShareDialog()
	{
		 Animation anm = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom);
          	dialog_save_share=new Dialog(this);
          	dialog_save_share.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	dialog_save_share.setContentView(R.layout.dialog_save_share);
	    	TextView tvTitle=(TextView)dialog_save_share.findViewById(R.id.tvDlgChooseOption);
	    	TextView tvSave=(TextView)dialog_save_share.findViewById(R.id.tvDlgSave);
	    	TextView tvShare=(TextView)dialog_save_share.findViewById(R.id.tvDlgShare);
	    	tvTitle.setTextSize(20);
	    	tvSave.setTextSize(30);
	    	tvShare.setTextSize(30);
	    	tvTitle.setTypeface(face);
	    	tvSave.setTypeface(face);
	    	tvShare.setTypeface(face);
	    	LinearLayout btnYes = (LinearLayout)dialog_save_share.findViewById(R.id.ll_dlg_save);
	    	LinearLayout ll_dlg_share_save_main = (LinearLayout)dialog_save_share.findViewById(R.id.ll_dlg_share_save_main);
	    	LinearLayout ll_dlg_dlg = (LinearLayout)dialog_save_share.findViewById(R.id.ll_dlg_dlg);
	    	
	    	ll_dlg_share_save_main.setOnClickListener(new LinearLayout.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					dialog_save_share.cancel();
				}
			});
	    	
	    	ll_dlg_dlg.setOnClickListener(new LinearLayout.OnClickListener() {

				@Override
				public void onClick(View v) {
					
				}
			});

	    	btnYes.setOnClickListener(new LinearLayout.OnClickListener() {
	    		public void onClick(View v) 
	    		{
                   v.setAnimation(anm);
	    		    Save();
	    			dialog_save_share.cancel();
	    		}
	    	});
	    	LinearLayout btnNo = (LinearLayout)dialog_save_share.findViewById(R.id.ll_dlg_share);
	    	btnNo.setOnClickListener(new LinearLayout.OnClickListener() {

	    		public void onClick(View v) 
	    		{
                   v.setAnimation(anm);
	    		    Share();
                    dialog_save_share.cancel();
                    
	    		}

	    	});
	    	
	    	 // Full-screen attributes are prepared here but only applied after show() in
	    	 // SaveShareDialogShow.
	    	 lp = new WindowManager.LayoutParams();
		     lp.copyFrom(dialog_save_share.getWindow().getAttributes());
		     lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		     lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		     
	}
	/**
	 * Attributes and the transparent background are set after show() so they apply to the visible
	 * window and it fills the screen.
	 */
	private void SaveShareDialogShow()
	{
		dialog_save_share.show();
    	dialog_save_share.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	dialog_save_share.getWindow().setAttributes(lp);
	}
  
	
	
	
	
	/*Capture a view as bitmap*/
	private Bitmap getSnap(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);		
		return b;
	}
	
	/*Save Image to gallery*/
	
	private void Save()
	{
		PermissionUtils.requestPermission(act_edit, 24, new PermissionUtils.OnRequestedPermissionListener() {
                @Override
                public void onPermissionResult(int responsePermission, boolean isPermissionGranted) {
                    if (responsePermission == 24 && isPermissionGranted) {
                        aisCommon.saveBitmapToGallery(aisCommon.getBitmapFromView(rl_edit_mvImage));
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_image_saved_successfully), Toast.LENGTH_LONG).show();
                    }
                }
            });
	}
	
	
	/**
	 * Shares a capture of the image container with an empty package name; a false result from
	 * shareBitmap shows the "App not installed" toast.
	 */
	private void Share()
	{
		String packageName = "";
		String textToShare = getString(R.string.dlg_share_image);
		String intentMessage = "";
		if (!aisCommon.shareBitmap(aisCommon.getBitmapFromView(rl_edit_mvImage), packageName, textToShare, intentMessage, 12)) {

			Toast.makeText(this, "App not installed", Toast.LENGTH_SHORT).show();
		} 
	}
	
    /**
     * Built once in onCreate. The window is three quarters of the screen width and one third of
     * its height; on a 1080x1920 screen that is 810x640. Confirm finishes the activity, cancel
     * only closes the dialog.
     */
    private void DialogExitAlert()
    {
        dialog_exit_alert=new Dialog(this);
        dialog_exit_alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_exit_alert.setContentView(R.layout.dialog_popup);
        
        TextView tv_dialog_alert_message=(TextView)dialog_exit_alert.findViewById(R.id.tv_dialog_alert_message);
        tv_dialog_alert_message.setText(getResources().getString(R.string.alt_msg_go_home));
        LinearLayout ll_dialog_alert_done=(LinearLayout)dialog_exit_alert.findViewById(R.id.ll_dialog_alert_done);
        LinearLayout ll_dialog_alert_cancel=(LinearLayout)dialog_exit_alert.findViewById(R.id.ll_dialog_alert_cancel);
        
        ll_dialog_alert_done.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v){
                finish();
                dialog_exit_alert.cancel();
            }
        });
        
        ll_dialog_alert_cancel.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v){
                 dialog_exit_alert.cancel();
            }
        });
        
        lp_dialog_exit_alert = new WindowManager.LayoutParams();
        lp_dialog_exit_alert.copyFrom(dialog_exit_alert.getWindow().getAttributes());
        int[] arr = new AISCommon(act_edit).getScreenSizeInPixels();
        lp_dialog_exit_alert.width = arr[0] - arr[0] / 4;
        lp_dialog_exit_alert.height =arr[1]/3;
    }
    
    /**
     * As with the save dialog, size and transparent background are applied after show() so they
     * take effect on the visible window.
     */
    private void ShowExitAlert()
    {
        dialog_exit_alert.show();
        dialog_exit_alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_exit_alert.getWindow().setAttributes(lp_dialog_exit_alert);
    }
    
 

}
