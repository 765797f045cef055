package com.hp.mx.html.table;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.swing.table.TableModel;

/**
 * Ties an html table together: the table model (wrapped in a sorting model when sorting is
 * wanted), the selection and paging models and the view. The page at the view's url
 * handler passes each request to checkUrlForControllerMessages, which carries out the
 * view's actions (sort, select, select all, change page, automatic update) and answers with
 * the script that updates the page.
 */
public class MxTableController
{
    private static final MxTracer DEBUG = new MxTracer(MxTableController.class);

    /**
     * Request parameter names sent by the view's actions; sortCol, select and page carry view
     * indexes.
     */
    public static final String PARAM_TABLE = "table";
    public static final String PARAM_SORT_COL = "sortCol";
    public static final String PARAM_SORT_UP = "sortUp";
    public static final String PARAM_SELECT = "select";
    public static final String PARAM_SELECTED = "selected";
    public static final String PARAM_SELECT_ALL = "selectAll";
    public static final String PARAM_PAGE = "page";
    public static final String PARAM_AUTO_UPDATE = "autoUpdate";

    private TableModel myTableModel = null;
    private MxTableSelectionModel mySelectionModel = null;
    private MxTablePagingModel myPagingModel = null;
    private MxTableView myView = null;
    private Locale myLocale = Locale.getDefault();
    private boolean myAutoUpdating = false;

    public void setLocale(Locale locale)
    {
        // Null means the default locale. A sorting model already in place gets the new locale too.
        myLocale = locale == null ? Locale.getDefault() : locale;
        if (myTableModel instanceof MxTableSortingModel)
            ((MxTableSortingModel) myTableModel).setLocale(myLocale);
        updateView();
    }

    /** True until a table model is set. */
    public boolean isFirstTime()
    {
        return myTableModel == null;
    }

    /** Shows the model as it is, without sorting. */
    public void setTableModel(TableModel model)
    {
        myTableModel = model;
        updateView();
    }

    /** Shows the model through a new sorting model. */
    public void setTableModelWithSorting(TableModel model)
    {
        // A new sorting model is made on each call, so the sort, hidden columns and renderers of
        // an earlier one are not carried over.
        MxTableSortingModel sm = new MxTableSortingModel(model);
        sm.setLocale(myLocale);
        myTableModel = sm;
        updateView();
    }

    public TableModel getTableModel()
    {
        return myTableModel;
    }

    public MxTableSortingModel getSortingModelOrNull()
    {
        return (myTableModel instanceof MxTableSortingModel) ? (MxTableSortingModel) myTableModel : null;
    }

    public void setSelectionModel(MxTableSelectionModel model)
    {
        mySelectionModel = model;
        updateView();
    }

    public MxTableSelectionModel getSelectionModel()
    {
        return mySelectionModel;
    }

    public void setPagingModel(MxTablePagingModel model)
    {
        myPagingModel = model;
        updateView();
    }

    public void setTableView(MxTableView view)
    {
        myView = view;
        updateView();
    }

    /** With automatic updating, each update request refreshes the page showing the table. */
    public void setAutoUpdating(boolean b)
    {
        myAutoUpdating = b;
    }

    private void updateView()
    {
        // The selection model gets the shown model, so its shim methods map view rows through the
        // sorting model. Every setter calls this, so setters may be called in any order.
        if (mySelectionModel != null)
            mySelectionModel.setTableModel(myTableModel);
        if (myView != null)
            myView.setModels(myTableModel, mySelectionModel, myPagingModel, myLocale);
    }

    /**
     * Carries out an action of this controller's view: the request must name the view's
     * table. Writes the answering script to out and returns true when the request was one.
     */
    public boolean checkUrlForControllerMessages(ServletRequest request, Writer out) throws IOException
    {
        // Returns false without writing anything when the request names another table or the
        // controller is not ready; the caller can then try other controllers.
        if (myView == null || myTableModel == null || !myView.getId().equals(request.getParameter(PARAM_TABLE)))
            return false;
        DEBUG.enter("checkUrlForControllerMessages");
        boolean bReload = false;
        boolean bSelectionChanged = false;
        boolean bAutoUpdate = false;
        try
        {
            String szSortCol = request.getParameter(PARAM_SORT_COL);
            String szSelect = request.getParameter(PARAM_SELECT);
            String szPage = request.getParameter(PARAM_PAGE);
            boolean bSelected = "true".equals(request.getParameter(PARAM_SELECTED));
            if (szSortCol != null && getSortingModelOrNull() != null)
            {
                // Only sortUp=false sorts descending; a missing sortUp means ascending.
                getSortingModelOrNull().sortTable(Integer.parseInt(szSortCol),
                        !"false".equals(request.getParameter(PARAM_SORT_UP)));
                bReload = true;
            }
            // In SELECTION_LOCKED mode select requests are ignored, but the request is still
            // answered.
            if (mySelectionModel != null && mySelectionModel.getSelectionMode() != MxTableSelectionModel.SELECTION_LOCKED)
            {
                if (szSelect != null)
                {
                    mySelectionModel.setSelectedIndexShim(Integer.parseInt(szSelect), bSelected);
                    bSelectionChanged = true;
                }
                // selectAll also reads "selected": true selects every row, anything else clears
                // the selection. The page reloads because many rows change.
                if (request.getParameter(PARAM_SELECT_ALL) != null)
                {
                    mySelectionModel.setAllIndicesSelected(bSelected);
                    bSelectionChanged = true;
                    bReload = true;
                }
            }
            if (szPage != null && myPagingModel != null)
            {
                myPagingModel.setPage(Integer.parseInt(szPage));
                bReload = true;
            }
            bAutoUpdate = request.getParameter(PARAM_AUTO_UPDATE) != null;
        }
        catch (NumberFormatException e)
        {
            // A bad number stops the remaining actions in the order sort, select, select all,
            // page, auto update. Actions already done stay done, and the script is still written
            // with the flags set so far.
            DEBUG.exception(e);
        }

        out.write("<script type='text/javascript' language='JavaScript'>\n");
        String szId = MxHtmlUtil.encodeJScriptEntities(myView.getId());
        String szOnChange = myView.getOnSelectionChange();
        // The script runs in a frame below the page holding the table. The callback is called with
        // the table id, only when the parent defines it.
        if (bSelectionChanged && szOnChange != null)
            out.write("if (parent." + szOnChange + ") parent." + szOnChange + "('" + szId + "');\n");
        // Reloads the parent by reassigning its own href. An auto update request reloads only when
        // automatic updating is on.
        if (bReload || (bAutoUpdate && myAutoUpdating))
            out.write("parent.location.href = parent.location.href;\n");
        out.write("</script>\n");
        DEBUG.exit("checkUrlForControllerMessages");
        return true;
    }
}
