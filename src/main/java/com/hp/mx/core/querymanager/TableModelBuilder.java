package com.hp.mx.core.querymanager;

import com.hp.mx.core.querymanager.datamodel.WbemTableModel;
import com.hp.mx.portal.applet.utilities.resources.UIBundle;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.ApiUtility;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Generates a WbemTableModel instance populated with the results of a
 * query
 * 
 * @see com.hp.mx.core.querymanager.ViewQueryBuilder
 * @see com.hp.mx.core.querymanager.QueryManager
 * @see Query
 * 
 */
public final class TableModelBuilder
{
  public static DebugSubsystem viewDebug = new DebugSubsystem(
      TableModelBuilder.class,// class level control
      "for details on the queries that are created ");// debug parm

  public static final String DM_IDENTIFIER = "compaq.datamodel.TableModelBuilder";

  /**
   * Set once by turnOffAuthFilter and never cleared, so every later model from this builder skips
   * the session filter.
   */
  private boolean m_bNoAuthFilter = false;

  public void turnOffAuthFilter()
  {
    m_bNoAuthFilter = true;
  }

  /**
   * Get the data model. A new table model is created for the query of
   * the view context and a view query builder is started to fill it.
   * 
   * @param viewContext the view context holding the query
   * @param session the user session
   * 
   * @return Object returns the data model
   */
  public Object getDataModel(
      ViewContext viewContext,
      UserSession  session)
  {
    if (TableModelBuilder.viewDebug.check(12))
    {
      DebugOutput.log(TableModelBuilder.viewDebug,
          12, "TMB: Enter GetDataModel");
      DebugOutput.log( viewDebug, 16,
          "    Thread= " + Thread.currentThread().getName()+ " ->\n"+
          "     THIS WILL" + " ULTIMATELY START ANOTHER TableModelBuilder THREAD!!!");
      if (viewDebug.check(30))
          Thread.dumpStack();
    }
    WbemTableModel table  = null ;
    Query query = viewContext.getQuery();

    if (TableModelBuilder.viewDebug.check(10))
    {
      DebugOutput.log(TableModelBuilder.viewDebug, 10,
          "TMB: Generate new WbemTableModel for " + query.getName());
    }

    table = new WbemTableModel(query.getDisplayName(
        session.getSessionsLocale()));
    FilterBuilder filter = query.getFilterBuilder();
    table.setViewType(query.getQueryType());
    table.setColumnsInfo(filter.getListOfColumnData());
    table.setSession(session);
    TableModelHandler viewHandler = null;
    if (m_bNoAuthFilter)
    {
       // A null session stops the handler from passing the user session to the query, so rows are
       // not limited to what this user is authorised to see.
       viewHandler = new TableModelHandler(table,
                                                filter,
                                                null);
    } else {
       viewHandler = new TableModelHandler(table,
                                                filter,
                                                session);
    }

    // The builder gets the handler that owns the new table, so rows it fetches land in the model
    // returned below.
    ViewQueryBuilder viewGenerator = new ViewQueryBuilder(viewHandler,
                                                query.getQueryId(),
                                                viewContext);
    // Stored on the context so updateDataModel can later find this builder and refresh it instead
    // of creating a new one.
    viewContext.setViewBuilder (viewGenerator);
    // Set before start so the first run already uses this interval.
    viewGenerator.setRefreshInterval(60);


    if (DebugOutput.debugEnabled)
        DebugOutput.log( viewDebug,
            12,
            "TMB: Start " +  viewGenerator);

     // Starts a separate thread; the table is returned at once and is filled asynchronously, so
     // callers may first see it empty.
     viewGenerator.start();
    if (DebugOutput.debugEnabled)
        DebugOutput.log(viewDebug,
            12,
            "TMB: return from " +  viewGenerator);
    return table;
  }

  public UIBundle  getUIBundle(ViewContext  vc, UserSession  session)
  {
    UIBundle     bundle = null;
    String       lang = session.getLanguage();
    Query        query = null;

           // including Specific Tab
    query = vc.getQuery();
    // With no query there are no columns to take resources from, so no bundle is built.
    if (query == null) return null;

    FilterBuilder fb = query.getFilterBuilder();
    Vector        colVect =  fb.getListOfColumnData();
    Enumeration   e = colVect.elements();

    for (;e.hasMoreElements();)
    {
        ColumnDataObject colDo = (ColumnDataObject) e.nextElement();

        try{
            UIBundle rb = null;
            String resourceClass = colDo.getStringMapId();

// For temp solution to map with tableHeaderBundle.
           if ((resourceClass != null) && (resourceClass.length() > 0) )
           rb = ApiUtility.getResourceBundle(resourceClass,lang);

           // A column with no string map id, or whose bundle cannot be found, adds nothing.
           if (rb == null)  continue; // no file

           if ( bundle == null)
           {
                // SpecificTab might use only one bundle from String_XX.java
                bundle = new UIBundle(null, lang);
                bundle.mergeBundle(rb);

           } else bundle.mergeBundle(rb);

           }catch(Exception ex){ex.printStackTrace();}
    }


        // TableHeaderBundle is base Bundle for the SpecificTab
    UIBundle tHbundle = ApiUtility.getResourceBundle("tableHeader",lang);
    // The table header bundle is merged last, after all column bundles; the result is null only
    // when no column bundle and no header bundle was found.
    if (tHbundle != null)
    {
       if ( bundle == null)
       {
          bundle = new UIBundle(null, lang);
          bundle.mergeBundle(tHbundle);
       } else bundle.mergeBundle(tHbundle);
    }

    return bundle;
  }

  /**
   * Basic functionality for updating a TableModel on a Query with an
   * existing TableModel and ViewContext
   * 
   * @param viewContext the view context
   */
  public void updateDataModel(ViewContext viewContext)
  {
    Query query = viewContext.getQuery();
    ViewQueryBuilder viewBuilder = viewContext.getViewBuilder();

    DebugOutput.log( TableModelBuilder.viewDebug, 10,
          "TMB. Update data model on view " + (query == null ? null : query.getName()));

    // Nothing to refresh until getDataModel has attached a builder to this context.
    if (viewBuilder == null)
    {
      return;
    }

    if (query == null)
    {
      return;
    }

    // refresh on same tree node
     DebugOutput.log( TableModelBuilder.viewDebug,
        10,
        "TMB:updateDataModel (refresh) on View "
        + query.getQueryId() + " BuildInProgress "
        + viewBuilder.IsBuildInProgress());

    TableModelHandler viewHandler = (TableModelHandler) viewBuilder.getViewHandler();

    // The handler gets the query's current filter before the reload, so the next fetch uses the
    // new columns and conditions.
    viewHandler.setFilterBuilder(query.getFilterBuilder());
    WbemTableModel table = viewHandler.getTableModel();
    // The model adopts the new column list before refreshView fetches rows for it.
    table.reload(query.getFilterBuilder().getListOfColumnData());
    viewBuilder.refreshView();

  }

} // TableModelBuilder
