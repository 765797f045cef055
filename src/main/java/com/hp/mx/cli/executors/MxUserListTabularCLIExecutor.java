/*
 * Prints a list of user objects as a text table with name, rights and description columns, under a
 * heading row. formatAndOutputList loads localized headings and rights labels from a resource
 * bundle for myLocale, with English defaults. It fills one array per column and tracks the widest
 * name and rights entry. It then writes each row to the inherited myOutPrintWriter, padding the
 * first two columns with spaces so the next column lines up.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Iterator;
import java.util.List;

public class MxUserListTabularCLIExecutor extends MxUserListCLIExecutor
{
  public static final String TRACER_NAME = "MxUserListTabularCLIExecutor";
  private static final MxTracer DEBUG = new MxTracer(MxUserListTabularCLIExecutor.class);

  private static final String NAME_HEADING = "NAME";
  private static final String RIGHTS_HEADING = "RIGHTS";
  private static final String DESCRIPTION_HEADING = "DESCRIPTION";

  /**
   * Precondition: userList is non-null and holds only MxUser objects, because each element is
   * cast. An empty list still prints the heading row.
   */
  protected void formatAndOutputList(List userList) 
  {
    final String METHOD_NAME = "formatAndOutputList(List)";
    DEBUG.enter(METHOD_NAME);

    assert(userList != null);

    MxResourceBean myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
    String nameHeading = myResBean.getString("MXUSER_NAME_HEADING", NAME_HEADING);
    String rightsHeading = myResBean.getString("MXUSER_RIGHTS_HEADING", RIGHTS_HEADING);
    String descriptionHeading = myResBean.getString("MXUSER_DESCRIPTION_HEADING", DESCRIPTION_HEADING);

    String debugValue = myResBean.getString("MXUSER_DEBUG_RIGHTS_VALUE_LABEL", "debug");
    String fullValue = myResBean.getString("MXUSER_FULL_RIGHTS_VALUE_LABEL", "full");
    String limitedValue = myResBean.getString("MXUSER_LIMITED_RIGHTS_VALUE_LABEL", "limited");
    String noneValue = myResBean.getString("MXUSER_NO_RIGHTS_VALUE_LABEL", "none");

    // Widths start at the heading lengths, so a column of short values never leaves its heading
    // wider than the padding allows.
    int maxNameLength = nameHeading.length();
    int maxRightsLength = rightsHeading.length();

    // allocate string arrays to hold output
    int numUsers = userList.size();
    // Each array is one longer than the list because index 0 holds the heading; the user at
    // position i goes to index i+1.
    String[] nameColumn = new String[numUsers + 1];
    String[] rightsColumn = new String[numUsers + 1];
    String[] commentColumn = new String[numUsers + 1];

    // add headings for the columns
    nameColumn[0] = nameHeading;
    rightsColumn[0] = rightsHeading;
    commentColumn[0] = descriptionHeading;

    Iterator iter = userList.iterator();
    
    // fill the arrays
    for (int i = 0; iter.hasNext(); i++)
    {
      MxUser nextUser = (MxUser) iter.next();

      nameColumn[i+1] = nextUser.getName().toString();
      maxNameLength = Math.max(maxNameLength, nameColumn[i+1].length());

      MxSubjectPrivilege privilege = nextUser.getPrivilege();

      // The privilege is matched by equals against four known values. Any other value gets an
      // unlocalized text carrying its code, and that text still counts toward the rights width.
      if (privilege.equals(MxSubjectPrivilege.DEBUG_RIGHTS))
      {
        rightsColumn[i + 1] = debugValue;
      }
      else if (privilege.equals(MxSubjectPrivilege.FULL_RIGHTS))
      {
        rightsColumn[i + 1] = fullValue;
      }
      else if (privilege.equals(MxSubjectPrivilege.LIMITED_RIGHTS))
      {
        rightsColumn[i + 1] = limitedValue;
      }
      else if (privilege.equals(MxSubjectPrivilege.NO_RIGHTS))
      {
        rightsColumn[i + 1] = noneValue;
      }
      else
      {
        rightsColumn[i + 1] = "Unknown privilege: " + privilege.getPrivilegeCode();
      }
      maxRightsLength = Math.max(maxRightsLength, rightsColumn[i+1].length());

      // The description is not measured because it is the last column and nothing is padded after
      // it.
      commentColumn[i+1] = nextUser.getDescription();
    }

    // pad space by this amount
    int maxCharPadArrayLength = Math.max(maxNameLength, maxRightsLength);
    // Holds max(width)+1 spaces, which is the largest pad any row can need: pad = width - length +
    // 1 reaches width+1 only for an empty entry.
    char[] maxCharPadArray = new char[maxCharPadArrayLength + 1];
    for (int k = 0; k < maxCharPadArray.length; k++)
    {
      maxCharPadArray[k] = ' ';
    }

    //
    // Write the output to myOutPrintWriter
    //
    StringBuffer outBuffer = new StringBuffer();
    
    // Row 0 writes the headings and each later row writes one user; each row is a single println.
    for(int row = 0; row < nameColumn.length; row++)
    {
      // reset outBuffer
      outBuffer.setLength(0);
      
      // add the first column
      outBuffer.append(nameColumn[row]);

      // add enough space so the next column is aligned
      int padSize = maxNameLength - nameColumn[row].length() + 1;
      // Example: with maxNameLength 6 and the name "bob", padSize is 6-3+1 = 4. The rights column
      // then starts one space past the widest name.
      outBuffer.append(maxCharPadArray, 0, padSize);

      // add the 2nd column
      outBuffer.append(rightsColumn[row]);

      // add enough space so the next column is aligned
      padSize = maxRightsLength - rightsColumn[row].length() + 1;
      // The same rule aligns the description column one space past the widest rights label.
      outBuffer.append(maxCharPadArray, 0, padSize);

      // add the 3rd column
      outBuffer.append(commentColumn[row]);

      // write to output stream
      myOutPrintWriter.println(outBuffer.toString());
    }

    DEBUG.exit(METHOD_NAME);
  }
}
