/*
 * Shows folder names as a horizontal row of tappable titles that follows the folder pager.
 * updateFolders takes the sorted folder list from FolderCacheManager, and start2 rebuilds one
 * wrapper per title; layoutAll then sizes the row and places the wrappers left to right. As the
 * pager scrolls, onPageOffset turns its offset into a fractional page index, moves the row so the
 * matching title is centered on screen, and scales the two titles involved between the normal and
 * selected sizes. Language and font notifications rebuild the row, and dispose removes both
 * observers.
 */
package com.milarix.launcher.views.folder.holder;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.launcher.sdk10.FolderInfo2;
import com.badlogic.gdx.Gdx;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.language.LanguageNotifier;
import com.milarix.launcherframework.utils.LFFolderNameTypeManager;
import com.milarix.launcherframework.views.folder.IFolderIcon;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.events.UIClickAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.pagectrol.UIPageControl;
import com.milarix.uiengine.widgets.pagectrol.UIPageControlListener;
import com.milarix.uiengine.widgets.pagectrol.UIPageIndicator;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import java.util.ArrayList;

import lf.launcher.R;

/**
 * Title bar showing the folder names above the folder pager.
 */
@SuppressLint("WrongCall")
public class FolderTitleIndicator extends UIPageIndicator implements UINotificationListener, UIPageControlListener {

	/**
	 * Names and their name-type keys, kept at matching positions; a language change rebuilds
	 * titles from titleKeys.
	 */
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<String> titleKeys = new ArrayList<String>();
	
	/**
	 * One wrapper per title, in title order; each wrapper's only child is its label, which the
	 * scaling code reads as child 0.
	 */
	private ArrayList<UIView> titleViews = new ArrayList<UIView>();
	
	private float normalFontSize;
	private float selectedFontSize;
	private float normalScale = 1.0f;
	private float selectedScale = 1.7f;
	/**
	 * Language-dependent spacing; half of it follows every wrapper in the layout, size and
	 * indicator sums.
	 */
	private float cellWidth;
	protected float coverWidth = 0;
	protected int currentIndex;
	protected ArrayList<FolderInfo2> folderInfos;
	private ItemClickListener itemClickListener;
	private OperationButton.OffsetListener sizeListener = null;

	/**
	 * Reads through Gdx.cntx without a null check, so it must be set by now; the cell width
	 * resource depends on whether the language string equals zh.
	 */
	public FolderTitleIndicator(FolderHolderPager holder, OperationButton.OffsetListener ofListener) {
		enableTouch();
		Context context = (Context) Gdx.cntx.getApplicationContext();
		
		normalFontSize = context.getResources().getDimension(R.dimen.folder_title_font_size);
		selectedFontSize = context.getResources().getDimension(R.dimen.folder_title_font_selected_size);
		if(context.getString(R.string.language).equals("zh")){
			cellWidth = context.getResources().getDimension(R.dimen.folder_title_cell_width);
		}else{
			cellWidth = context.getResources().getDimension(R.dimen.folder_title_cell_width_us);
		}
		
		LanguageNotifier.addLanguageObserver(this, this, null);
		FontChangeNotifier.addFontObserver(this, this, null);
		sizeListener = ofListener;
	}

	public void setItemClickListener(ItemClickListener onItemClickListener){
		this.itemClickListener = onItemClickListener;
	}
	
	/**
	 * The map argument is not read. With no folders, the old titles and views are kept.
	 */
	public void updateFolders(android.support.v4.util.ArrayMap<FolderInfo2, IFolderIcon> folderIconMap) {
		folderInfos = FolderCacheManager.getInstance().getSortedFolderInfos();
		if(folderInfos != null && folderInfos.size() > 0){
			titles.clear();
			titleKeys.clear();
			for(FolderInfo2 info : folderInfos ){
				titles.add(info.title.toString());
				titleKeys.add(info.nameType);
			}
			start2();
		}
	}

	/**
	 * Rebuilds all title views in the current icon text font. Each wrapper is 1.2 times the
	 * label's width and 3 times its height, giving a larger touch area; it is anchored left-middle
	 * with the label centered, and its click listener keeps its index.
	 */
	void start2(){
		removeAllChildrenWithCleanup(true);
		titleViews.clear();
		for(int i=0;i<titles.size();i++){
			String title = titles.get(i);
			UITextLabelTTF label = new UITextLabelTTF(title,normalFontSize);
			String oldTextStyle = label.getFontName();
			LFIconManager iconManager = LFIconManager.getInstance();
			String newTextStyle = iconManager.getTextStyle();
			boolean fontChanged = !oldTextStyle.equals(newTextStyle);
			if(fontChanged){
				label.setFontName(newTextStyle);
			}
			
			UIView parent = new UIView();
			parent.enableTouch();
			parent.ignoreAnchorPointForPosition(false);
			parent.setAnchorPoint(0, 0.5f);
			parent.setSize(label.getWidth() * 1.2f, label.getHeight() * 3);		
			label.ignoreAnchorPointForPosition(false);
			label.setAnchorPoint(0.5f, 0.5f);
			parent.addChild(label,-1);
			parent.setOnClickListener(new TitleClickListener(parent, i));
			label.setPosition(parent.getWidth() / 2, parent.getHeight() / 2);
			titleViews.add(parent);
		}
		layoutAll();
	}

	/**
	 * updateSize runs first because layoutTitleViews centers the wrappers vertically in the height
	 * it sets.
	 */
	private void layoutAll() {
		updateSize();
		layoutTitleViews();
	}

	/**
	 * Each wrapper advances x by its width plus half a cellWidth; widths 60 and 80 with cellWidth
	 * 40 give x 0 and 80.
	 */
	protected void layoutTitleViews(){
		float titleWidthTemp = 0.0f;
		for(int i = 0;i< titleViews.size();i++){
			UIView label = titleViews.get(i);
			label.setPosition(titleWidthTemp, getHeight() / 2);
			titleWidthTemp +=titleViews.get(i).getWidth() + cellWidth / 2;
			addChild(label);
		}
	}

	/**
	 * Width sums the same steps the layout uses, and height is the first wrapper's, which is also
	 * sent to the offset listener; with no titles nothing changes.
	 */
	protected void updateSize(){
		float titlesWidthTemp = 0.0f;
		for(int i =0;i < titleViews.size();i++){
			titlesWidthTemp += titleViews.get(i).getWidth() + cellWidth / 2;
		}
		if(titleViews.size() > 0){
			float height = titleViews.get(0).getHeight();
			float width = titlesWidthTemp;
			this.setSize(width, height);
			if(sizeListener != null)
				sizeListener.onOffsetChanged(height);
		}
	}

	/**
	 * Centers the title at the integer part of index on screen, shifted toward the next one by the
	 * fraction times their center-to-center distance. For example, a 1080 screen, widths 100 and
	 * 120, cellWidth 40 and index 0.5 give distance 130 and x = 540 - 65 - 50 = 425.
	 */
	protected void updateIndicatorPosition(float index){
		float indictorOffsetTemp = 0.0f; 
		float titleCelloffsetTemp = 0.0f;
		float newX = 0.0f;
		for(int j=0;j<titleViews.size();j++){
			if((int) index == j){	
				if(j == titleViews.size() - 1){
					titleCelloffsetTemp = titleViews.get(j).getWidth() / 2 + cellWidth / 2;
				}else{
					titleCelloffsetTemp = (titleViews.get(j).getWidth() + titleViews.get(j + 1).getWidth()) / 2 + cellWidth / 2;
				}
				break;
			}
			indictorOffsetTemp +=titleViews.get(j).getWidth() + cellWidth / 2;
		}
		
		// An index equal to the title count, which onPageOffset allows, has no title to read.
		if((int) index != titleViews.size()){
			float x = Gdx.graphics.getWidth() / 2 + (-indictorOffsetTemp - (index - (int) index )* titleCelloffsetTemp )- titleViews.get((int) (index)).getWidth() / 2;
			setX(x);
			newX = x;
		}
		
		for(int j=0;j<titleViews.size();j++){
			UIView view = titleViews.get(j);
			UITextLabelTTF label = (UITextLabelTTF) view.getChildren().get(0);
			// Exact comparison, so only an integer index resets the scales and records
			// currentIndex.
			if(index == j){
				label.setScale(this.selectedScale);
				currentIndex = j;
			}else{
				label.setScale(this.normalScale);
			}
		}

		// clip the titles to the visible screen area, minus the cover width
		float clipX = titleViews.get(0).getWidth()/4 ;
		// The clip starts a quarter of the first wrapper's width left of the row and ends
		// coverWidth short of the screen's right edge.
		float clipY = titleViews.get(0).getHeight();
		this.setClippingToBounds(true);
		float clipWidth = (Gdx.graphics.getWidth() - newX);
		this.setClippingRect(-clipX, 0, clipWidth - this.getCoverWidth(), clipY);
	}
	
	public float getCoverWidth(){
		return coverWidth;
	}
	
	public void setCoverWidth(float width){
		this.coverWidth = width;
	}
	
	@Override
	public void onPageAdded(int index) {

		
	}

	@Override
	public void onPageRemoved(UINode page, int index) {
		
		
	}

	@Override
	public void onPageAllRemoved() {
		
		
	}

	@Override
	public void onPageChanged(int index) {

		
	}

	@Override
	public void onPageBeginMoving(UIPageControl pageControl) {
	}

	@Override
	public void onPageEndMoving(UIPageControl pageControl) {
	}

	@Override
	public void onPageOffset(UIPageControl pageControl) {
		// Offset in screen widths is the page index: -2700 on a 1080 screen gives 2.5, capped at
		// the title count.
		FolderHolderPager folderHolder = (FolderHolderPager) pageControl;
		float sacalOffSetX = Math.abs(folderHolder.getOffsetX() / Gdx.graphics.getWidth());
		float titleLablesSize = titleViews.size();
		sacalOffSetX = sacalOffSetX >= titleLablesSize ? titleLablesSize : sacalOffSetX;
		updateIndicatorPosition(sacalOffSetX);
		updateTitleScales(folderHolder.isScrollingForward(),sacalOffSetX);
	}

	/**
	 * Both branches give the same scales and differ only in bounds checks. At index 2.25, title 2
	 * becomes 1.525 and title 3 becomes 1.175; a zero fraction leaves the scales from
	 * updateIndicatorPosition.
	 */
	private void updateTitleScales(boolean scrollingForward , float index){
		int baseIndex = (int) index;
		float x = index - baseIndex;
		if(x != 0){
			if(!scrollingForward){
				int indexTemp = baseIndex + 1;
				if(indexTemp < titleViews.size()){
					UITextLabelTTF label = (UITextLabelTTF) titleViews.get(indexTemp).getChildren().get(0);
					label.setScale(getScaleUp(x));
				}
				UITextLabelTTF label = (UITextLabelTTF) titleViews.get(baseIndex).getChildren().get(0);
				label.setScale(getScaleDown(x));
			}else{
				int indexTemp = baseIndex;
				int indexCeil = (int)Math.ceil(index);
				if(indexTemp >= 0){
					UITextLabelTTF label = (UITextLabelTTF) titleViews.get(indexTemp).getChildren().get(0);
					label.setScale(getScaleUp(1 -x));
				}
				
				if(indexCeil < titleViews.size()){
					UITextLabelTTF label = (UITextLabelTTF) titleViews.get(indexCeil).getChildren().get(0);
					label.setScale(getScaleDown(1 -x));
				}
			}
		}

	}

	@Override
	public void onPageSwitch(UIPageControl pageControl, int newPage) {
		
		
	}

	@Override
	public void onPageChanged(UIPageControl uiPageControl, int newPage) {
		
		
	}

	/**
	 * Linear from normalScale at 0 to selectedScale at 1; getScaleDown is the reverse.
	 */
	private float getScaleUp(float x){
		return normalScale + (selectedScale - normalScale) * x;
	}

	private float getScaleDown(float x){
		return selectedScale - (selectedScale - normalScale) * x;
	}

	@Override
	public void initWithPages(int oldSize, int newSize) {
		
		
	}

	/**
	 * A language change re-reads the names from the stored keys and the cell width; a font change
	 * only rebuilds, since start2 reads the current font itself.
	 */
	@Override
	public void onReceive(Object data) {
		if ("language_changed".equals(data)) {
			if (Gdx.cntx != null) {
				Context context = (Context) Gdx.cntx.getApplicationContext();
				String language = context.getString(R.string.language);
				titles = LFFolderNameTypeManager.getFolderList(context, titleKeys);
				if (language.equals("zh")) {
					cellWidth = context.getResources().getDimension(R.dimen.folder_title_cell_width);
				} else {
					cellWidth = context.getResources().getDimension(R.dimen.folder_title_cell_width_us);
				}
				start2();
			}
		}else if("icon_text_color_change".equals(data)){

		}else if("font_changed".equals(data)){
			start2();
		}
	}
	
	@Override
	public void resize(int width, int height) { 
		super.resize(width, height);
	}
	@Override
	public void dispose() {
		super.dispose();
		LanguageNotifier.removeLanguageObserver(this);
		FontChangeNotifier.removeFontObserver(this);
	};

	public interface ItemClickListener{
		void onItemClick(UIView view, int position, ArrayList<FolderInfo2> folderInfos2);
	}
	
	/**
	 * Reports the wrapper, its build-time index and the folderInfos current at click time.
	 */
	class TitleClickListener extends UIClickAdapter{
		private UIView view;
		private int index;

		public TitleClickListener(UIView view, int position){
			this.view = view;
			this.index = position;
		}

		@Override
		public void onClick(UIView node, UIInputEvent event) {
			if(itemClickListener  != null ){
				itemClickListener.onItemClick(view, index, folderInfos);
			}
		}
		
	}
}
