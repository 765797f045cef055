/*
 * Builds an HTML table tag tree from a caption, a header row, row data and optional per-cell
 * links. Callers fill state through the setters, then getHTML or toString assembles it. getTable
 * creates the table with its caption and thead, and getTableBody walks each row through
 * getTableRow, which turns every cell into a td that is linked when a matching link string exists.
 * Rows and links are each held as either a String[][] or a List of String[], and the count and
 * accessor methods hide which form is in use. Subclasses can override init, getTableRow and the
 * cell factories, and may read currentRow and currentColumn while a row is rendered.
 */
package com.hp.mx.html.table;

import com.hp.util.html.Tag;
import com.hp.util.html.TagContents;
import com.hp.util.html.taglib.Caption;
import com.hp.util.html.taglib.Hyperlink;
import com.hp.util.html.taglib.Table;
import com.hp.util.html.taglib.TableBody;
import com.hp.util.html.taglib.TableHeader;
import com.hp.util.html.taglib.TableHeaderCell;
import com.hp.util.html.taglib.TableRow;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * An HTML table representation.
 */
public class HTMLTable {
  protected static final String BORDER = "border";
  protected static final String CELLPADDING = "cellpadding";
  protected static final String CELLSPACING = "cellspacing";
  protected static final String COLSPAN = "colspan";
  protected static final String STYLE = "style";
  protected static final String CLASS = "class";

  /**
   * A null headers array means getTable emits no thead at all.
   */
  protected String headers[] = null;
  protected String caption = null;
  /**
   * Either a String[][] or a List of String[]; links share row and column indices with rows, so
   * links[i][j] becomes the target of cell j in row i.
   */
  protected Object rows = null;
  protected Object links = null;

  protected Locale locale = null;
  protected ResourceBundle tableResources = null;

  /**
   * Both start at -1; getTableRow bumps currentRow once per rendered row, so the first row gives
   * 0, and uses currentColumn as its loop index, so overridden cell methods can read the position
   * being rendered.
   */
  protected int currentRow = -1;
  protected int currentColumn = -1;

  /**
   * Default constructor.
   */
  public HTMLTable(){
    setLocale(Locale.getDefault());
    // Runs after the locale and bundle are set; a subclass override runs before that subclass's
    // own field initializers, so it must not rely on them.
    init();
  }

  /**
   * Constructs an HTMLTable using the specified locale.
   */
  public HTMLTable(Locale locale){
    setLocale(locale);
    init();
  }

  protected void init(){}

  public void setLocale(Locale locale) {
    this.locale = locale;
    // ResourceBundle.getBundle throws MissingResourceException when no bundle matches, and this
    // replaces any bundle given earlier to setResourceBundle.
    tableResources = ResourceBundle.getBundle("com.hp.mx.html.table.resource.TableResources", locale);
  }

  public void setResourceBundle(ResourceBundle bundle){
    tableResources = bundle;
  }

  protected TableBody getTableBody(){
    TagContents tableBody = new TagContents();

    // Unset or empty rows still produce a tbody, just with no content.
    if (getRowCount() == 0 || rows == null)
      return new TableBody(tableBody);

    for (int i = 0; i < getRowCount(); i++){
      // Rows past the link count get null links and render as plain cells; the Map cast selects
      // the attributes overload, since a bare null would be ambiguous with the String version.
      tableBody.add(getTableRow(getRowAt(i),
                    links != null && i < getLinkCount() ? getLinksForRow(i) : null,
                    (Map)null));
    }

    return new TableBody(tableBody);
  }

  protected Tag getTableRow(String ret[], String strings[], Map attributes) {
    currentRow++;
    TagContents contents;
    contents = new TagContents();

    // A missing link array or a null entry gives a plain text cell; otherwise the cell text is
    // wrapped by Hyperlink.getLink.
    for (currentColumn = 0; currentColumn < ret.length; currentColumn++) {
      try {
        if (strings == null || strings[currentColumn] == null)
          contents.append(getTableCell(ret[currentColumn]));
        else
          contents.append(getTableCell(ret[currentColumn], strings[currentColumn]));
      } catch(IndexOutOfBoundsException ioobe) {
        // Fewer links than cells: render the cell without a link
        contents.append(getTableCell(ret[currentColumn]));
      }
    }

    return Tag.getTag("tr", attributes, contents);
  }

  /**
   * Returns the last row processed from within getTableRow().
   * @return The row of the last row processed
   */
  public int getCurrentRow(){return currentRow;}

  /**
   * Puts CLASS mapped to the given name into a one-entry map, for example "odd", then delegates to
   * the Map overload so the class lands on the tr.
   */
  protected final Tag getTableRow(String ret[], String strings[], String tableRowClass){
    HashMap attributes = new HashMap();
    attributes.put(CLASS, tableRowClass);
    return getTableRow(ret, strings, attributes);
  }

  protected final Tag getTableCell(String name, String link){
    return getTableCell(Hyperlink.getLink(name, link));
  }

  /**
   * Unlike the two-argument form, the class attribute goes on the td itself, not on a wrapper.
   */
  protected Tag getTableCell(String name, String link, String cellClass){
    HashMap attributes = new HashMap();
    attributes.put(CLASS, cellClass);
    return Tag.getTag("td", attributes, Hyperlink.getLink(name, link));
  }

  protected Tag getTableCell(String name, String link, HashMap attributes){
    return Tag.getTag("td", attributes, Hyperlink.getLink(name, link));
  }

  protected Tag getTableCell(String name){
    return Tag.getTag("td", name);
  }

  protected Tag getTableCell(Tag contents){
    return Tag.getTag("td", contents);
  }

  public void setHeaders(String headers[]) {
    this.headers = headers;
  }

  public void setHeader(String header){
    String h[] = null;
    // A null header leaves any headers set earlier unchanged.
    if (header != null) {
      h = new String[1];
      h[0] = header;
      setHeaders(h);
    }
  }

  /**
   * Sets the rows for the HTML table. An Object is passed in to avoid casting. the object must
   * be either a String[][] or a List of String[] objects.
   * @param rows The rows of data to be put into the HTML table. The object must be either a String[][]
   * or a List of String[] objects
   */
  public void setRows(Object rows) {
    // Null fails both instanceof tests, so a null argument also throws here.
    if (!(rows instanceof String[][]) && !(rows instanceof List))
      throw new IllegalArgumentException("rows object must be a String[][] or a List of String[] objects");
    this.rows = rows;
  }

  /**
   * Used within getTableBody().
   * @param row Row number
   * @return The String[] row
   */
  public String[] getRowAt(int row){
    // For a List, an element that is not a String[] throws ClassCastException; an index past the
    // end throws as well.
    if (rows instanceof String[][])
      return ((String[][])rows)[row];
    else if (rows instanceof List)
      return (String[])((List)rows).get(row);
    else return null;
  }

  /**
   * The index must be below getLinkCount; getTableBody checks this before calling.
   */
  public String[] getLinksForRow(int row){
    if (links instanceof String[][])
      return ((String[][])links)[row];
    else if (links instanceof List)
      return (String[])((List)links).get(row);
    else return null;
  }

  public int getRowCount(){
    if (rows == null)
      return 0;
    if (rows instanceof String[][])
      return ((String[][])rows).length;
    else if (rows instanceof List)
      return ((List)rows).size();
    else return 0;
  }

  public int getLinkCount(){
    if (links == null)
      return 0;
    if (links instanceof String[][])
      return ((String[][])links).length;
    else if (links instanceof List)
      return ((List)links).size();
    else return 0;
  }

  /**
   * Turns a flat array into a one-column table, so {"a","b"} becomes {{"a"},{"b"}}; null is
   * ignored and keeps the previous rows.
   */
  public void setRows(String[] rows){
    if (rows == null)
      return;

    String i[][] = new String[rows.length][1];
    for (int j = 0; j < rows.length; j++)
      i[j][0] = rows[j];
    setRows(i);
  }

  public void setLinks(String links[][]){
    this.links = links;
  }

  /**
   * Same one-column wrapping as setRows(String[]), so each link lines up with column 0 of the
   * matching row.
   */
  public void setLinks(String links[]){
    if (links == null)
      return;

    String l[][] = new String[links.length][1];
    for (int j = 0; j < links.length; j++)
      l[j][0] = links[j];
    setLinks(l);
  }

  public void setCaption(String caption){
    this.caption = caption;
  }

  protected TagContents getTableHeaderContents(String headers[]){
    TagContents header = new TagContents();

    for (int i = 0; i < headers.length; i++){
      Tag th = new TableHeaderCell();
      th.appendContent(headers[i]);
      header.append(th);
    }
    return header;
  }

  /**
   * The caption is appended before the thead, and getHTML adds the tbody after both, giving
   * caption, thead, tbody order.
   */
  protected Table getTable(String tableClass){
    Table table = new Table();
    if (tableClass != null)
      table.addAttribute(CLASS, tableClass);
    if (caption != null){
      Tag captionTag = new Caption(caption);
      table.appendContent(captionTag);
    }
    if (headers != null){
      TableHeader thead = new TableHeader();
      TableRow tr = new TableRow();
      tr.appendContent(getTableHeaderContents(headers));
      thead.appendContent(tr);
      table.appendContent(thead);
    }
    return table;
  }

  public Tag getHTML(){
    Table table = getTable(null);
    table.appendContent(getTableBody());
    return table;
  }

  public String toString(){
    // Each call renders afresh through getHTML, running getTableRow again for every row.
    return (getHTML()).toString();
  }
}
