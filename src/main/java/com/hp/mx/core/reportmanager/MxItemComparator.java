package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Comparator;

/**
 *  Comparator for items. It is used to sort items by the display
 *	order of their category groups, their categories and themselves.
 *
 */
public class MxItemComparator implements Comparator {

	private static DebugSubsystem DEBUG =
	DebugOutput.getDebugSubsystem("MxItemManager");

      /**
       * Compare
       * @param group1 item 1 to determine if it precedes item 2
       * @param group2 item 2
       * @return -1 if item 1 precedes item 2, 0 if they sort equally, otherwise 1
       */
      public int
      compare(Object group1, Object group2) {
            // The default of 1 is also returned when any lookup below throws, because the
            // exception is logged and swallowed.
            int iRet = 1;

            MxItem item1 = (MxItem) group1;
            MxItem item2 = (MxItem) group2;
            
            long item1CatLuid = item1.getCategoryLUID();
            long item2CatLuid = item2.getCategoryLUID();
            DEBUG.finest("item1CatLuid="+item1CatLuid+"; item2CatLuid"+item2CatLuid);
            try {
	            // Items in the same category are ordered by their own display order and then by
	            // name. Items in different categories are ordered by category, and in different
	            // groups by category group.
	            if (item1CatLuid == item2CatLuid) {
	            	iRet=checkItemDisplayOrder(item1,item2);
	            }
	            else {
	            	// Each comparison that crosses categories reads both categories, and possibly
	            	// both groups, from persistence, so sorting costs a read per comparison.
	            	MxCategoryManager catMgr = MxCategoryManager.getDefaultManager();
	            	MxCategory cat1 = catMgr.read(item1CatLuid);
	            	MxCategory cat2 = catMgr.read(item2CatLuid);
	            	long grp1Luid = cat1.getGroupLUID();
	            	long grp2Luid = cat2.getGroupLUID();
	            	if (grp1Luid == grp2Luid) {
	            		iRet=checkCatDisplayOrder(cat1,cat2);
	            	}
	            	else {
	                	DEBUG.finest("grp1Luid="+grp1Luid+"; grp2Luid"+grp2Luid);
	                	MxCategoryGroupManager grpMgr = MxCategoryGroupManager.getDefaultManager();
	                	MxCategoryGroup grp1 = grpMgr.read(grp1Luid);
	                	MxCategoryGroup grp2 = grpMgr.read(grp2Luid);
	                	int disp1 = grp1.getDisplayOrder();
	                	int disp2 = grp2.getDisplayOrder();
			            if (disp1 > disp2) {
			                  iRet=1;
			            }
			            else if (disp1 < disp2) {
			                  iRet=-1;
			            }
			            else {
			            	// Two groups with equal display order fall through to
			            	// checkCatGrpDisplayOrder, which sees the same orders and therefore
			            	// breaks the tie by name.
			            	iRet=checkCatGrpDisplayOrder(grp1,grp2);
			            }
	            	}
	            }
            } catch (MxUndefinedCategoryGroupException ex) {
                DEBUG.error("MxItemComparator: CategoryGroup "+ex.getMessage());
            } catch (MxUndefinedCategoryException ex) {
                DEBUG.error("MxItemComparator: Category "+ex.getMessage());
            } catch (MxObjectPersistenceException ex) {
                DEBUG.error("MxItemComparator: persistent "+ex.getMessage());
            } catch (Exception ex) {
                DEBUG.error("MxItemComparator: exception "+ex.getMessage());
            }

            return(iRet);
      }

      /**
       * Compare the item
       * @param item1 item 1 to determine if it precedes item 2
       * @param item2 item 2
       * @return 1 if item 1 has the higher display order, or the same order
       *         and a name sorting after item 2's name; 0 for the same order and name;
       *         otherwise -1
       */
      public int checkItemDisplayOrder(MxItem item1,MxItem item2) {
            // Equal orders with equal names give 0 in either argument order, so
            // compare(a, b) and compare(b, a) agree.
            int iRet = 1;

            int disp1 = item1.getDisplayOrder();
            int disp2 = item2.getDisplayOrder();
            if (disp1 > disp2) {
                  iRet=1;
            }
            else if (disp1 == disp2) {
	            // Names are compared with String.compareTo, which is case-sensitive, so "Z" sorts
	            // before "a".
	            if (item1.getNameString().compareTo(item2.getNameString()) > 0) {
	            	iRet=1;
	            }
	            else {
	            	iRet=item1.getNameString().equals(item2.getNameString()) ? 0 : -1;
	            }
            }
            else {
            	iRet=-1;
            }

            return (iRet);
      }

      /**
       * Compare the category
       * @param cat1 category 1 to determine if it precedes category 2
       * @param cat2 category 2
       * @return 1 if category 1 has the higher display order, or the same order
       *         and a name sorting after category 2's name; 0 for the same order and name;
       *         otherwise -1
       */
      public int checkCatDisplayOrder(MxCategory cat1,MxCategory cat2) {
            int iRet = 1;

            int disp1 = cat1.getDisplayOrder();
            int disp2 = cat2.getDisplayOrder();
            if (disp1 > disp2) {
                  iRet=1;
            }
            else if (disp1 == disp2) {
	            // This uses the same tie-break as checkItemDisplayOrder: names are compared
	            // case-sensitively, and equal names give 0.
	            if (cat1.getNameString().compareTo(cat2.getNameString()) > 0) {
	            	iRet=1;
	            }
	            else {
	            	iRet=cat1.getNameString().equals(cat2.getNameString()) ? 0 : -1;
	            }
            }
            else {
            	iRet=-1;
            }

            return (iRet);
      }

      /**
       * Compare the category group
       * @param catGrp1 category group 1 to determine if it precedes category group 2
       * @param catGrp2 category group 2
       * @return 1 if category group 1 has the higher display order, or the same order
       *         and a name sorting after category group 2's name; 0 for the same order and name;
       *         otherwise -1
       */
      public int checkCatGrpDisplayOrder(MxCategoryGroup catGrp1,MxCategoryGroup catGrp2) {
            int iRet = 1;

            int disp1 = catGrp1.getDisplayOrder();
            int disp2 = catGrp2.getDisplayOrder();
            if (disp1 > disp2) {
                  iRet=1;
            }
            else if (disp1 == disp2) {
	            // This uses the same name tie-break again, applied to category groups.
	            if (catGrp1.getNameString().compareTo(catGrp2.getNameString()) > 0) {
	            	iRet=1;
	            }
	            else {
	            	iRet=catGrp1.getNameString().equals(catGrp2.getNameString()) ? 0 : -1;
	            }
            }
            else {
            	iRet=-1;
            }

            return (iRet);
      }


      /**
       *  Returns whether the specified object is this comparator.
       *  @param obj  the object to compare this comparator with
       *  @return  true if obj is this comparator
       */
      public boolean
      equals(Object obj) {
            // Equality is identity, so a null argument gives false.
            return (obj == this);
      }

}
