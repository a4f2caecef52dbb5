/*
 * Shows one nutrition post from the launching intent as a stack of rich-text cards, one per
 * attachment, and for post type 7 also loads the post's image into a view inside those cards.
 * onCreate sets the layout, works out the content width, reads the item, renders it and then sends
 * two analytics events. The week comes from WeekFragment.currentWeek, and a title label is chosen
 * from postType. Both rendering and tracking read nutritionItem, so it must be assigned before
 * either runs.
 */
package com.belvinex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinex.home.WeekFragment;
import com.belvinex.image.AppConfig;
import com.belvinex.image.AppUtil;
import com.belvinex.image.ImageManager;
import com.belvinex.image.ImageRequest;
import com.belvinex.model.NutritionItem;
import com.belvinex.model.TextItem;
import com.belvinex.widget.RichTextView;

import java.util.HashMap;

public class NutritionDetailActivity extends BaseActivity implements View.OnClickListener {
	
	public static final String EXTRA_NUTRITION_ITEM = "extra_nutrition_item";
	
	
	private ViewGroup contentContainer;
	private int contentWidth;
	
	NutritionItem nutritionItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup is skipped when finish() has already been called, for example during
		// super.onCreate; nutritionItem then stays null.
		if (!isFinishing()) {
			setContentView(R.layout.activity_nutrition_detail);
			bindContentView();
			showHomeAsUp();
			// This is the screen width minus a margin on each side; for example, 1080 - 16 * 2 =
			// 1048 px. It is later used as the requested image width.
			contentWidth = AppConfig.screenWidth - getResources().getDimensionPixelSize(R.dimen.widget_margin) * 2;
			// The extra is required, because renderSections and trackDetailEvents both dereference
			// it with no null check.
			nutritionItem = (NutritionItem) getIntent().getSerializableExtra(EXTRA_NUTRITION_ITEM);
			renderSections();
			
			trackDetailEvents();
		}
	}
	
	private void trackDetailEvents() {
		AppUtil.trackUmengEventWithParam("Nutrition_weekly_tips", "孕周", String.valueOf(WeekFragment.currentWeek));
		// The first label is the default, so any postType outside 5 to 9 reports the same title as
		// type 5.
		String title = "营养需求变化";
		switch (nutritionItem.postType){
			case 5: 		title = "营养需求变化";	break;
			case 6: 		title = "每日营养摄入量";break;
			case 7: 		title = "膳食宝塔";		break;
			case 8: 		title = "膳食指南";		break;
			case 9: 		title = "每日套餐推荐";	break;
			
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("孕周", String.valueOf(WeekFragment.currentWeek));
		params.put("标题", title);
		AppUtil.trackUmengEventWithParams("Nutrition_detail", params);
	}
	
	private void bindContentView() {
		contentContainer = (ViewGroup) findViewById(R.id.content_view);
	}
	
	private void renderSections() {
		// With no attachments nothing is added and the action bar title is left as it was.
		if (nutritionItem.attachments.size() > 0) {
			getSupportActionBar().setTitle(nutritionItem.postTitle);
			LayoutInflater inflater = getLayoutInflater();
			int count = nutritionItem.attachments.size();
			for (int i = 0; i < count; i++)
			{
				TextItem section = nutritionItem.attachments.get(i);
				// The card is inflated without attaching, so it gets the container's layout
				// params; it is added explicitly once it is filled.
				View item = inflater.inflate(R.layout.card_rich, contentContainer, false);
				TextView titleView = (TextView) item.findViewById(R.id.title);
				RichTextView descriptionView = (RichTextView) item.findViewById(R.id.description);
				titleView.setText(section.label);
				// No gallery map is passed for nutrition sections.
				descriptionView.setContent(section.value, null);
				
				contentContainer.addView(item);
			}
			
			// the food pyramid post shows an extra image
			if (nutritionItem.postType == 7 &&
				!TextUtils.isEmpty(nutritionItem.image))
			{
				ImageRequest request = new ImageRequest();
				request.url = nutritionItem.image;
				request.width = contentWidth;
				request.height = AppConfig.screenHeight;
				// The whole container is searched after every card has been added, so the first
				// card whose layout contains this id supplies the target view.
				request.imageView = (ImageView) contentContainer.findViewById(R.id.img_ssbt);
				request.placeholderResId = 0;
				request.errorResId = 0;
				
				ImageManager.getInstance().display(request);
				
				request.imageView.setOnClickListener(new GalleryClickListener(this));
			}
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
}
