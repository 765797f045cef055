/*
 * Filters and queries lists of CIMOM MROs by the profile names each one reports. cullMros is the
 * shared first step: it drops MROs whose profile list is null, empty or all nulls. For the rest it
 * strips null entries by writing the cleaned list back into the MRO, logs each problem, and prints
 * the whole input list at most once per pass under finest tracing. The array converters, both
 * ordering methods and the support tests all work on the culled list, so their contains calls only
 * run on MROs whose profile list held a real entry. checkSkipHbaMro and checkMroRedundancy choose
 * which MROs sharing a CIM CS path get processed.
 */
package com.hp.mx.core.tools.datacollection.detached;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.List;

public class DcCimomMroUtils {
  public static DebugSubsystem dbg = DcGlobals.dcDebug;

  /**
   * Null and empty lists both give a zero-length array, never null. Every element must be a
   * String, or the cast throws ClassCastException.
   */
  public static String[] convertStringListToArray (List inStrList) {
    if ((null == inStrList) || (inStrList.isEmpty())) {
      return new String[0];
    } else {
      int strCount = inStrList.size();
      String[] strs = new String[strCount];

      for (int i=0; i<strCount; i++) {
        strs[i] = (String)inStrList.get(i);
      }
      return strs;
    }
  }

  /**
   * Returns an empty array for null or empty input. Otherwise the array holds the culled MROs in
   * input order, so it can be shorter than the list.
   */
  public static CIMOMMRO[] convertMroListToArray (List inMroList) {
    if ((null == inMroList) || (inMroList.isEmpty())) {
      CIMOMMRO[] mros = new CIMOMMRO[0];

      return mros;
    } else {
      List tmpMroList = cullMros(inMroList);
      int mroCount = tmpMroList.size();
      CIMOMMRO[] mros = new CIMOMMRO[mroCount];

      for (int i=0; i<mroCount; i++) {
        mros[i] = (CIMOMMRO)tmpMroList.get(i);
      }
      return mros;
    }
  }

  /**
   * Mutates the MROs it keeps, since null profiles are removed via setProfileList, but does not
   * change inMroList itself. Non-empty input always yields a new list; null or empty input is
   * returned as it is, null included.
   */
  public static List cullMros (List inMroList) {
    if ((null == inMroList) || (inMroList.isEmpty())) {
      return inMroList;
    } else {
      int mroCount = inMroList.size();
      List outMroList = new ArrayList(mroCount);
      CIMOMMRO curMro = null;
      List curMroProfList = null;
      List tmpMroProfList = null;
      // Starts true only under finest tracing, so checkPrintedMros prints the input list at most
      // once, before the first warning of this pass.
      boolean notPrintedMros = (dbg.check(40))? true: false;
      int j, k;

      for (int i=0; i<mroCount; i++) {
        curMro = (CIMOMMRO)inMroList.get(i);
        curMroProfList = curMro.getProfileList();
        if ((null != curMroProfList) && (!curMroProfList.isEmpty())){
          tmpMroProfList = new ArrayList(curMroProfList);
          j = tmpMroProfList.size();
          // List.remove(Object) drops only the first null, hence the loop. For example, [A, null,
          // B, null] gives j=4 and k=2, so 2 nulls are reported and [A, B] is kept.
          while (tmpMroProfList.contains(null)) {
            tmpMroProfList.remove(null);
          }
          k = tmpMroProfList.size();
          j -= k;
          if (0 < j) {
            notPrintedMros = checkPrintedMros(inMroList, notPrintedMros);
            dbg.error("***** WARNING*** DC skipped {0} null profiles from the profList of MRO {1} -- resulting profs to process = {2}  *** ERROR in WBEM-, SMIS-, or StgEssential- Identification !!! *****", new Integer(j), new Integer(i), tmpMroProfList);
            curMro.setProfileList(tmpMroProfList);
            // A list holding only nulls, such as [null], leaves k=0. The MRO's profile list is
            // then set to empty and the MRO is left out of the result.
            if (0 == k) {
              notPrintedMros = checkPrintedMros(inMroList, notPrintedMros);
              dbg.error("***** WARNING *** DC skipped MRO {0} due to its profileList={1} *** ERROR in WBEM-, SMIS-, or StgEssential- Identification !!! *****", new Integer(i), tmpMroProfList);
              continue;
            }
          }
          outMroList.add(curMro);
        } else {
          notPrintedMros = checkPrintedMros(inMroList, notPrintedMros);
          dbg.error("***** WARNING *** DC skipped MRO {0} due to its profileList=null or empty *** ERROR in WBEM-, SMIS-, or StgEssential- Identification !!! *****", new Integer(i)) ;
        }
      } //end for

      return outMroList;
    } //end else
  }

  /**
   * Puts the first culled MRO listing prof1 first, then the first other MRO listing prof2, then
   * the rest in culled order. For example, [X{p2}, Y{p1}, Z] gives [Y, X, Z]. Each of the
   * culled-count slots is filled once, because the last loop skips only the indices already
   * placed. An index stays -1 when its profile is absent.
   */
  public static CIMOMMRO[] orderListByProfs(List inMroList, String prof1, String prof2) {
    if ((null == inMroList) || (inMroList.isEmpty())) {
      CIMOMMRO[] mros = new CIMOMMRO[0];

      return mros;
    } else {
      List tmpMroList = cullMros(inMroList);
      int mroCount = tmpMroList.size();
      CIMOMMRO[] mros = new CIMOMMRO[mroCount];
      CIMOMMRO curMro = null;
      List curMroProfList = null;
      int j = 0;
      int prof1Index = -1;
      int prof2Index = -1;
      int i;

      for (i=0; i<mroCount; ++i) {
        curMro = (CIMOMMRO)tmpMroList.get(i);
        curMroProfList = curMro.getProfileList();
        if (curMroProfList.contains(prof1)) {
          mros[j] = curMro;
          ++j;
          prof1Index = i;
          break;
        }
      }
      for (i=0; i<mroCount; ++i) {
        curMro = (CIMOMMRO)tmpMroList.get(i);
        curMroProfList = curMro.getProfileList();
        // Excludes the prof1 MRO, so an MRO listing both profiles is not placed twice.
        if (prof1Index != i) {
          if (curMroProfList.contains(prof2)) {
            mros[j] = curMro;
            ++j;
            prof2Index = i;
            break;
          }
        }
      }
      for (i=0; i<mroCount; ++i) {
        if ((prof1Index != i) && (prof2Index != i)) {
          mros[j] = (CIMOMMRO)tmpMroList.get(i);
          ++j;
        }
      }
      return mros;
    }
  }

  /**
   * Extends the two-profile form to any number of preferred profiles, each claiming at most one
   * MRO. With no preferences the culled order is kept.
   */
  public static CIMOMMRO[] orderListByProfs(List inMroList, List profList) {
    if ((null == profList) || (profList.isEmpty())) {
      return convertMroListToArray(inMroList);
    } else {
      if ((null == inMroList) || (inMroList.isEmpty())) {
        CIMOMMRO[] mros = new CIMOMMRO[0];

        return mros;
      } else {
        // cullMros returns a fresh list here, so the removals below leave the caller's list alone.
        List tmpMroList = cullMros(inMroList);
        int mroCount = tmpMroList.size();
        CIMOMMRO[] mros = new CIMOMMRO[mroCount];
        CIMOMMRO curMro = null;
        List curMroProfList = null;
        String curPreferredProf = null;
        int prefProfCOunt = profList.size();
        int j = 0;
        int i, k;
        boolean matched = false;

        for (k=0; k<prefProfCOunt; ++k) {
          curPreferredProf = (String)profList.get(k);
          for (i=0; i<mroCount; ++i) {
            curMro = (CIMOMMRO)tmpMroList.get(i);
            curMroProfList = curMro.getProfileList();
            if (curMroProfList.contains(curPreferredProf)) {
              mros[j] = curMro;
              ++j;
              matched = true;
              break;
            }
          }
          // After the break, i still indexes the matched MRO. Removing it stops a later profile
          // and the tail loop from claiming it again. For example, profiles [p1, p2] over [A{p2},
          // B{p1,p2}, C] give [B, A, C].
          if (matched) {
            tmpMroList.remove(i);

            --mroCount;
            matched = false;
          }
        }
        for (i=0; i<mroCount; ++i) {
          mros[j] = (CIMOMMRO)tmpMroList.get(i);
          ++j;
        }
        return mros;
      }
    }
  }

  /**
   * Same test as isProfileSupported, using the fixed profile name "Server-HP".
   */
  public static boolean isSpinnerSupported(List inMroList) {
    if ((null == inMroList) || (inMroList.isEmpty())) {
      return false;
    } else {
      CIMOMMRO curMro = null;
      List curMroProfList = null;
      String spinnerProf = "Server-HP";

      List tmpMroList = cullMros(inMroList);
      int mroCount = tmpMroList.size();

      for (int i=0; i<mroCount; ++i) {
        curMro = (CIMOMMRO)tmpMroList.get(i);
        curMroProfList = curMro.getProfileList();
        if (curMroProfList.contains(spinnerProf)) {
          return true;
        }
      }
      return false;
    }
  }

  public static boolean isProfileSupported(List inMroList, String profile) {
    if ((null == inMroList) || (inMroList.isEmpty())) {
      return false;
    } else {
      CIMOMMRO curMro = null;
      List curMroProfList = null;

      List tmpMroList = cullMros(inMroList);
      int mroCount = tmpMroList.size();

      for (int i=0; i<mroCount; ++i) {
        curMro = (CIMOMMRO)tmpMroList.get(i);
        curMroProfList = curMro.getProfileList();
        if (curMroProfList.contains(profile)) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * True when any culled MRO lists any of the given profiles; giving no profiles yields false.
   */
  public static boolean isAnyProfileSupported(List inMroList, String[] profiles) {
    if ((null == inMroList) || (inMroList.isEmpty())) {
      return false;
    } else {
      if ((null == profiles) || (0 == profiles.length)) {
        return false;
      } else {
        CIMOMMRO curMro = null;
        List curMroProfList = null;

        List tmpMroList = cullMros(inMroList);
        int mroCount = tmpMroList.size();
        int profCount = profiles.length;

        for (int i=0; i<mroCount; ++i) {
          curMro = (CIMOMMRO)tmpMroList.get(i);
          curMroProfList = curMro.getProfileList();
          for (int j=0; j<profCount; ++j) {
            if (curMroProfList.contains(profiles[j])) {
              return true;
            }
          }
        }
        return false;
      }
    }
  }

  public static boolean isAnyProfileSupported(List inMroList, List profList) {
    if ((null == inMroList) || (inMroList.isEmpty())) {
      return false;
    } else {
      // A null profile list converts to an empty array, which makes the result false.
      String[] profiles = convertStringListToArray(profList);

      return isAnyProfileSupported(inMroList, profiles);
    }
  }

  /**
   * Each profile must be listed by at least one culled MRO, not necessarily the same one; profiles
   * [a, b] over [M1{a}, M2{b}] give true. An empty profile set gives false, not true.
   */
  public static boolean areAllProfilesSupported(List inMroList, String[] profiles) {
    if ((null == inMroList) || (inMroList.isEmpty())) {
      return false;
    } else {
      if ((null == profiles) || (0 == profiles.length)) {
        return false;
      } else {
        CIMOMMRO curMro = null;
        List curMroProfList = null;
        boolean noMatch = true;

        List tmpMroList = cullMros(inMroList);
        int mroCount = tmpMroList.size();
        int profCount = profiles.length;

        for (int j=0; j<profCount; ++j) {
          noMatch = true;
          for (int i=0; i<mroCount; i++) {
            curMro = (CIMOMMRO)tmpMroList.get(i);
            curMroProfList = curMro.getProfileList();
            if (curMroProfList.contains(profiles[j])) {
              noMatch = false;
              break;
            }
          }
          if (noMatch) {
            return false;
          }
        }
        return true;
      }
    }
  }

  public static boolean areAllProfilesSupported(List inMroList, List profList) {
    if ((null == inMroList) || (inMroList.isEmpty())) {
      return false;
    } else {
      // As in the any-profile overload, a null profile list becomes an empty array and the result
      // is false.
      String[] profiles = convertStringListToArray(profList);

      return areAllProfilesSupported(inMroList, profiles);
    }
  }

  /**
   * Prints the list only when the flag is true and always returns false. Callers that assign the
   * result back to their flag therefore print once per cullMros pass.
   */
  public static boolean checkPrintedMros(List inMroList, boolean notPrintedMros) {
    if (notPrintedMros)
      CollectionInitiator.printMros((inMroList.toArray()), inMroList.size());
    return false;
  }

  /**
   * Only MROs listing "FC HBA" are checked. The caller passes the same mroCimCsPathList across
   * calls, and this method adds each new path to it. So the first HBA MRO with a given path is
   * processed, and later ones whose path matches ignoring case are skipped, such as "ROOT/a" after
   * "root/a". Non-HBA MROs are never recorded.
   */
  public static boolean checkSkipHbaMro(ArrayList mroCimCsPathList, CIMOMMRO mro, int mroIndex, List mroProfList) {
    boolean trFinest = dbg.check(40);

    if (!(mroProfList.contains("FC HBA"))) {
      if (trFinest)  dbg.finest("   DcCimomMroUtils.checkSkipMro()-- using mro #{0}, but processed its cimCsPath NOT, as its mroProfList={1} doesn't contain any HBA", new Integer(mroIndex), mroProfList);
      return false;
    }

    String curMroCimCsPath = mro.getCimCSPath();
    int i = mroCimCsPathList.size();
    for (int j=0; j<i; ++j) {
      String prevMroCimCsPath = (String)mroCimCsPathList.get(j);
      if (curMroCimCsPath.equalsIgnoreCase(prevMroCimCsPath)) {
        if (trFinest)  dbg.finest("   DcCimomMroUtils.checkSkipMro()-- skip mro #{0}, as its cimCsPath={1} is identical to that of a prior mro", new Integer(mroIndex), curMroCimCsPath);
        return true;
      } else {
        if (trFinest)  dbg.finest("   DcCimomMroUtils.checkSkipMro()-- mro #{0}, cimCsPath={1} is NOT identical to that ({2}) of a prior mro #{3}", new Integer(mroIndex), curMroCimCsPath, prevMroCimCsPath, new Integer(j));
      }
    }

    mroCimCsPathList.add(curMroCimCsPath);
    return false;
  }

  /**
   * Handles non-HBA MROs: returns true when a later entry of mros, at an index above mroIndex, has
   * the same CIM CS path ignoring case. Among duplicate paths only the last returns false, so
   * paths [p, q, P] give true for index 0 and false for index 2. HBA MROs always get false.
   * mroIndex is expected to be mro's position in mros.
   */
  public static boolean checkMroRedundancy(CIMOMMRO[] mros, CIMOMMRO mro, int mroIndex, List mroProfList) {
    boolean trFinest = dbg.check(40);
    boolean alt = false;

    if (mroProfList.contains("FC HBA")) {
      if (trFinest)  dbg.finest("   DcCimomMroUtils.checkMroRedundancy()-- rtn false for mro #{0}, as its mroProfList={1} contains HBA", new Integer(mroIndex), mroProfList);
      return false;
    }

    String curMroCimCsPath = mro.getCimCSPath();
    String tmpMroCimCsPath;
    int n = mros.length;

    for (int i=mroIndex+1; i<n; i++) {
      tmpMroCimCsPath = mros[i].getCimCSPath();
      if (curMroCimCsPath.equalsIgnoreCase(tmpMroCimCsPath)) {
        alt = true;
        break;
      }
    }

    if (trFinest)  dbg.finest("   DcCimomMroUtils.checkMroRedundancy()-- rtn {2} for mro #{0}", new Integer(mroIndex), mroProfList, new Boolean(alt));
    return alt;
  }
}
