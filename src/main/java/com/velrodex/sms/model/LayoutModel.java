/*
 * Holds a layout as a root region plus named regions. The "Image" and "Text" regions are kept in
 * their own fields, and any other named regions go into a list. Each constructor finishes through
 * initRegions, which builds defaults from the LayoutManager parameters for anything still missing.
 * setLayoutType moves the two regions' tops and then notifies observers. Observers are also
 * forwarded to the root, image and text regions as they attach and detach.
 */
package com.velrodex.sms.model;

import com.velrodex.common.AppLog;
import com.velrodex.sms.layout.LayoutManager;
import com.velrodex.sms.layout.LayoutParameters;

import java.util.ArrayList;
import java.util.Iterator;

public class LayoutModel
  extends Model
{
  public static final int LAYOUT_DEFAULT = 0;
  public static final int LAYOUT_IMAGE_BOTTOM = 1;
  public static final int LAYOUT_IMAGE_TOP = 0;
  public static final String IMAGE_TYPE = "Image";
  public static final String TEXT_TYPE = "Text";
  private static final boolean DEBUG = false;
  private static final boolean LOCAL_LOGV = false;
  private static final String TAG = "LayoutModel";
  /**
   * Starts at 0, so calling setLayoutType(0) on a fresh model changes nothing and sends no
   * notification.
   */
  private int layoutType = 0;
  private LayoutParameters layoutParameters;
  private RegionModel rootRegion;
  /**
   * Regions whose name is neither "Image" nor "Text". They are kept here, but this class never
   * gives them observers and never releases them.
   */
  private ArrayList otherRegions;
  private RegionModel imageRegion;
  private RegionModel textRegion;
  
  public LayoutModel()
  {
    this.layoutParameters = LayoutManager.getInstance().getLayoutParameters();
    this.otherRegions = new ArrayList();
    // Order matters: initImageRegion and initTextRegion throw IllegalStateException unless the
    // root already exists.
    initRootRegion();
    initImageRegion();
    initTextRegion();
  }
  
  public LayoutModel(RegionModel root, ArrayList regions)
  {
    this.layoutParameters = LayoutManager.getInstance().getLayoutParameters();
    this.rootRegion = root;
    this.otherRegions = new ArrayList();
    Iterator iterator = regions.iterator();
    while (iterator.hasNext())
    {
      // A later region named "Image" or "Text" replaces an earlier one, and the earlier one is
      // dropped rather than added to otherRegions. A region with a null name throws
      // NullPointerException here.
      RegionModel region = (RegionModel)iterator.next();
      String name = region.getRegionName();
      if (name.equals("Image")) {
        this.imageRegion = region;
      } else if (name.equals("Text")) {
        this.textRegion = region;
      } else {
        this.otherRegions.add(region);
      }
    }
    initRegions();
  }
  
  /**
   * With a single entry, only the root comes from the list and the image and text regions get
   * defaults. An empty list makes get(0) throw IndexOutOfBoundsException.
   */
  public LayoutModel(ArrayList regions)
  {
    this.layoutParameters = LayoutManager.getInstance().getLayoutParameters();
    // The first entry is the root layout; the remaining ones are its regions.
    this.rootRegion = ((RegionModel)regions.get(0));
    this.otherRegions = new ArrayList();
    int count = regions.size();
    if (count > 1)
    {
      for (int index = 1; index < count; index++)
      {
        RegionModel region = (RegionModel)regions.get(index);
        String name = region.getRegionName();
        if (name.equals("Image")) {
          this.imageRegion = region;
        } else if (name.equals("Text")) {
          this.textRegion = region;
        } else {
          this.otherRegions.add(region);
        }
      }
    }
    initRegions();
  }
  
  private void initRootRegion()
  {
    this.rootRegion = new RegionModel(null, 0, 0, this.layoutParameters.getWidth(), this.layoutParameters.getHeight());
  }
  
  private void initImageRegion()
  {
    if (this.rootRegion == null) {
      throw new IllegalStateException("Root-Layout uninitialized.");
    }
    // Both regions take the root's width. The value passed last here is the one initTextRegion
    // passes third, and setLayoutType(0) sets the text region's top to that same value again.
    this.imageRegion = new RegionModel("Image", 0, 0, this.rootRegion.getWidth(), this.layoutParameters.getLayoutType());
  }
  
  private void initTextRegion()
  {
    if (this.rootRegion == null) {
      throw new IllegalStateException("Root-Layout uninitialized.");
    }
    this.textRegion = new RegionModel("Text", 0, this.layoutParameters.getLayoutType(), this.rootRegion.getWidth(), this.layoutParameters.getOrientation());
  }
  
  /**
   * Builds only the fields that are still null, root first, so a null root or a list lacking
   * "Image" or "Text" still yields all three regions.
   */
  private void initRegions()
  {
    if (this.rootRegion == null) {
      initRootRegion();
    }
    if (this.imageRegion == null) {
      initImageRegion();
    }
    if (this.textRegion == null) {
      initTextRegion();
    }
  }
  
  public RegionModel getRootRegion()
  {
    return this.rootRegion;
  }
  
  public void setRootRegion(RegionModel region)
  {
    this.rootRegion = region;
  }
  
  public RegionModel getImageRegion()
  {
    return this.imageRegion;
  }
  
  public void setImageRegion(RegionModel region)
  {
    this.imageRegion = region;
  }
  
  public RegionModel getTextRegion()
  {
    return this.textRegion;
  }
  
  public void setTextRegion(RegionModel region)
  {
    this.textRegion = region;
  }
  
  /**
   * Returns a new list with the image region before the text region, skipping either one if null,
   * so it holds zero to two entries.
   */
  public ArrayList getImageAndTextRegions()
  {
    ArrayList regions = new ArrayList();
    if (this.imageRegion != null) {
      regions.add(this.imageRegion);
    }
    if (this.textRegion != null) {
      regions.add(this.textRegion);
    }
    return regions;
  }
  
  /**
   * "Image" and "Text" return their fields directly, even when null, without searching
   * otherRegions. Any other type returns the first list entry whose name matches, or null.
   */
  public RegionModel getRegionByType(String type)
  {
    if ("Image".equals(type)) {
      return this.imageRegion;
    }
    if ("Text".equals(type)) {
      return this.textRegion;
    }
    Iterator iterator = this.otherRegions.iterator();
    while (iterator.hasNext())
    {
      RegionModel region = (RegionModel)iterator.next();
      if (region.getRegionName().equals(type)) {
        return region;
      }
    }
    return null;
  }
  
  public int getRootWidth()
  {
    return this.rootRegion.getWidth();
  }
  
  public int getRootHeight()
  {
    return this.rootRegion.getHeight();
  }
  
  /**
   * Returns the root region's extra value, not its region name.
   */
  public String getRootName()
  {
    return this.rootRegion.getExtra();
  }
  
  /**
   * Example: on a model at type 0, setLayoutType(1) sets the image region's top to the parameters'
   * getOrientation() value and the text region's top to 0, stores 1 and notifies. setLayoutType(0)
   * reverses this. An unknown type only logs and keeps the current type.
   */
  public void setLayoutType(int type)
  {
    if (this.rootRegion == null) {
      throw new IllegalStateException("Root-Layout uninitialized.");
    }
    if (this.layoutParameters == null) {
      this.layoutParameters = LayoutManager.getInstance().getLayoutParameters();
    }
    // Both cases call setTop on the image and text regions, so these must be non-null; only the
    // root is checked above.
    if (this.layoutType != type)
    {
      switch (type)
      {
      case 0: 
        this.imageRegion.setTop(0);
        this.textRegion.setTop(this.layoutParameters.getLayoutType());
        this.layoutType = type;
        notifyObservers(true);
        break;
      case 1: 
        this.imageRegion.setTop(this.layoutParameters.getOrientation());
        this.textRegion.setTop(0);
        this.layoutType = type;
        notifyObservers(true);
        break;
      default: 
        AppLog.log("LayoutModel", "Unknown layout type: " + type);
        break;
      }
    }
  }
  
  public int getLayoutType()
  {
    return this.layoutType;
  }
  
  @Override
  protected void onObserverAttached(IModelChangedObserver observer)
  {
    if (this.rootRegion != null) {
      this.rootRegion.addObserver(observer);
    }
    if (this.imageRegion != null) {
      this.imageRegion.addObserver(observer);
    }
    if (this.textRegion != null) {
      this.textRegion.addObserver(observer);
    }
  }
  
  @Override
  protected void onObserverDetached(IModelChangedObserver observer)
  {
    if (this.rootRegion != null) {
      this.rootRegion.removeObserver(observer);
    }
    if (this.imageRegion != null) {
      this.imageRegion.removeObserver(observer);
    }
    if (this.textRegion != null) {
      this.textRegion.removeObserver(observer);
    }
  }
  
  @Override
  protected void onRelease()
  {
    // Runs from Model.release before the observer list is cleared.
    if (this.rootRegion != null) {
      this.rootRegion.release();
    }
    if (this.imageRegion != null) {
      this.imageRegion.release();
    }
    if (this.textRegion != null) {
      this.textRegion.release();
    }
  }
  
  public boolean hasOtherRegions()
  {
    return this.otherRegions.size() > 0;
  }
}
