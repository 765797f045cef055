package com.hp.mx.portal.discovery;

import com.hp.mx.core.tools.discovery.components.ParseIpRanges;
import com.hp.mx.html.table.MxDefaultTableSelectionModel;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxStringFormatter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;

/**
 * Backs the discovery template pages: lists the files under the DISCOVERY "templates" directory,
 * shows one for viewing or editing, and saves, validates or deletes them.
 */
public class AutoDiscoveryTemplateBean extends MxBean
{
    private static final DebugSubsystem myDebug = new DebugSubsystem(
            AutoDiscoveryTemplateBean.class,
            "This debug level is for the Auto Discovery UI");

    public static final String RES_FILE = "Discovery";
    
    /**
     * Created once, on the first initialize(); later calls keep the same model and its rows.
     */
    private DiscoveryTemplateTableModel myTableModel = null;
    
    // this is a shared object with the AutoDiscoveryTemplatesBean.java class
    // so we can get a list of all of the selections(rows) that are currently
    // selected and display them in this javascript dialog
    private MxDefaultTableSelectionModel mySelModel = null;

    
    
    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------
    //       Initialization
    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------
    
    public void initialize(MxLoginBean loginBean, 
                           MxDefaultTableSelectionModel selModel)
    {
        // Must run before any other method, since the table model and the shared selection model
        // stay null until it does.
        String METHOD_NAME = "initialize()";
        myDebug.enter(METHOD_NAME);
        
        super.initialize(loginBean, RES_FILE);
        
        myLoginBean = loginBean;
        mySelModel = selModel;
        
        // The column header is added only when the model is new; setColumnNames() clears the
        // columns first, so calling it again does not duplicate the header.
        if (myTableModel == null) {
            myTableModel = new DiscoveryTemplateTableModel();
            setColumnNames();
        }
        
        myDebug.exit(METHOD_NAME);
    }
    
    public AbstractTableModel getTableModel(){
        return myTableModel;
    }
    
    public void setColumnNames()
    {
        // clear any previous info
        myTableModel.getCols().clear();
        myTableModel.addCol(getResourceString("template.page.details.templatename"));
    }
    
    /**
     * Rebuilds the table from the directory listing, one single-column row per file name; the
     * order is whatever File.listFiles() returns.
     */
    public void setFileList()
    {
        myTableModel.clearData();
        List curFileList = loadTemplateFiles();
        Iterator iter = curFileList.iterator();
        while(iter.hasNext()){
            String fileName = (String)iter.next();
            List curRow = new ArrayList();
            curRow.add(fileName);
            myTableModel.addRow(curRow);
        }
        
        // Listeners must be told after the rows are replaced, or a bound table keeps showing the
        // old row count.
        myTableModel.fireTableDataChanged();
    }
    
    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------
    //      File Info
    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------
    
    /**
     * Returns the name of the file that is currently selected
     */
    public String getFileName(HttpServletRequest request)
    {
        // check to make sure if this is a post
        if(request.getMethod().equals("POST")){
            // get the data
            return (String)request.getAttribute("fileName");
        }
        
        // check to see if the new button was selected
        if(request.getParameter("newTemplate") != null){
            // just return an empty string here.
            return "";
        }
        
        // get the only selected item
        int[] selRows = mySelModel.getSelectedIndices();
        //check length
        if(selRows.length != 1){
            // should never get here
            return "setFileName";
        }
        
        // get the row pos
        int rowPos = selRows[0];
        
        // now just return the value
        return (String)myTableModel.getValueAt(rowPos, 0);
    }
    
    /**
     * Writes the contents of the current template file to the output
     */
    public void getFileContents(HttpServletRequest request, JspWriter out)
    {
        // check to make sure if this is a post. IF this is a post, and an 
        // upload file is not in progress we get the current data from the 
        // box and send it back to the browser.
        if(request.getMethod().equals("POST") &&
           request.getParameter("uploadFile") == null){
            // get the data
            try{
                String postedContents = (String)request.getAttribute("fileContents");
                // A null posted value is printed as is, because htmlSafe is only applied to
                // non-null text.
                out.print(postedContents == null ? postedContents : htmlSafe(postedContents));
                return;
            } catch (IOException ex){
                // no call to add an error because this page will now web break down
            }
        }
        
        // check to see if the new button was selected
        if(request.getParameter("newTemplate") != null){
            // A new template starts as a block of lines beginning with "#", built from resource
            // strings, so the editor box is never empty.
            try{
                out.println("#  ");
                out.print("# ");
                out.println(myResourceBean.getString("template.page.details.example.line1"));
                out.print("# ");
                out.println(myResourceBean.getString("template.page.details.example.line2"));
                out.println("# ");
                out.print("# ");
                out.println(myResourceBean.getString("template.page.details.example.line3"));
                out.println("# ");
                out.print("# ");
                out.println(myResourceBean.getString("template.page.details.example.line4"));
                out.print("# ");
                out.println(myResourceBean.getString("template.page.details.example.line5"));
                out.print("# ");
                out.println(myResourceBean.getString("template.page.details.example.line6"));
                
            } catch (IOException ex){
                // no web breakdown at this point
            }
        } else if(request.getParameter("uploadFile") != null){
            // call code to convert the upload string to client file data
            generateTemplateContentFromClient(request, out);
        } else {
            // The default case streams the file for the single selected row from disk.
            readFileData(out);
        }
    }
  
    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------
    //      File operations
    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------
    
    public void readFileData(JspWriter out)
    {
        // The outer try only catches IOException from writing to the page and closing the reader;
        // read and open failures are caught and logged by the inner block.
        try{
            // get the only selected item
            int[] selRows = mySelModel.getSelectedIndices();
            //check length
            if(selRows.length != 1){
                // should never get here
                out.print(getResourceString("template.page.error.noFileSelection"));
                return;
            }

            // get the row pos
            int rowPos = selRows[0];

            // Flushes what has already been written before the file is streamed out in
            // 4096-character chunks.
            out.flush();
            BufferedReader inreader = null;
            try{
                File discTemplateFile = 
                    MxPathProperty.getExpandedFilePath("DISCOVERY", 
                                                       "templates/" + 
                                                       myTableModel.getValueAt(rowPos, 0));  
                // FileReader uses the platform default charset, while saves and form fields are
                // handled as UTF-8.
                inreader = new BufferedReader ( new FileReader(discTemplateFile));
                // create a character buffer. We will iterate this
                char[] buf = new char[4096];
                while(true){
                    // read data from the stream into the buffer
                    int bytesRead = inreader.read(buf);

                    // see if we got anything
                    if(bytesRead == -1){
                        break;
                    }

                    // Write bytes to the client
                    out.write(buf, 0, bytesRead);
                }

            }catch(Exception ex){
                myDebug.exception(ex);
                
            } finally{
                // if we have an input reader close it
                if(inreader != null){
                    inreader.close();
                }
            } // end try-catch 
            
        }catch(IOException ex){
           myDebug.exception(ex);
        }
    }
    
    /**
     * This method just checks for errors and saves to a file
     */
    public void processDetailsPost(HttpServletRequest request, JspWriter out)
    {
        // Must run first: it copies the multipart form fields into request attributes, and the
        // methods below read "fileName" and "fileContents" from attributes, not parameters.
        processMultiPartFormData(request);
        
        // check for the load now. If we are just loading a file...go ahead and
        // stream back the data to the client
        if((request.getParameter("loadNow") != null) || hasErrorMessages()){
            // On a plain load, or when parsing already added errors, nothing is saved and no
            // redirect is sent.
            return;
        }
            
        // now, check to see if we are in create or edit
        String newOrEdit = request.getParameter("newOrEdit");
        
        // When newOrEdit is absent nothing is saved, but the redirect script is still written if
        // there are no errors; any value other than "edit" counts as a new file.
        if(newOrEdit != null){
            if(newOrEdit.equals("edit")){
                processSaveFile(request, false);
            } else {
                processSaveFile(request, true);
            }
        }
        
        // check the error messages again
        if(!hasErrorMessages()){
            // everything is good..so send back a javascript to go back to the page
            try{
                // Sends the parent frame back to the template list; it is written only when no
                // error message was added.
                out.print("<script language=\"JavaScript\" type=\"text/javascript\">");
                out.print("parent.location.href=\"AutoDiscoveryTemplates.jsp\"");
                out.print("</script> ");
            } catch (IOException ex){
                // add an error message  
                addErrorMessage(getResourceString("template.page.details.error.postProcessing")); 
                // add to the debug
                myDebug.log(5, 
                           "[AutoDiscoveryTemplateBean] " + 
                           getResourceString("template.page.details.error.postProcessing") //$NON-NLS-1$
                           + "\n" + ex);  
                myDebug.exception(ex);
            }
        }
        
    }
    
    /**
     * Checks run in order: name present, contents present, name pattern and existence, IP ranges;
     * the first failure adds one error message and stops.
     */
    private boolean processSaveFile(HttpServletRequest request, boolean isNewFile)
    {
        // make sure the correct character encoding is set
        try{
            // This comes after the body was already parsed by processMultiPartFormData, which
            // decoded each field as UTF-8 on its own.
            request.setCharacterEncoding("UTF-8");
        } catch (UnsupportedEncodingException ex){
            // shouldn't happen since we know if the encoding type
            myDebug.exception(ex);
        }
        
        // get params from the request
        String fileName = (String)request.getAttribute("fileName");
        String contents = (String)request.getAttribute("fileContents");
        
        String err = null;
        myDebug.log(15, "file name = " + fileName);
        myDebug.log(15, "Contents = " + contents);
        
        // validation.
        if(fileName == null || fileName.length()==0 || fileName.trim().length()==0){
           addErrorMessage(getResourceString("template.page.error.noFileName")); 
           return false;
        }
        
        // validate the contents
        if(contents == null){
            addErrorMessage(getResourceString("template.page.error.noContents"));
            return false;
        }
        
        // check the file name
        if(!validateFile(fileName, isNewFile)){
            return false;
        }
        
        // check the contents
        if(!validateIpRange(contents)){
            return false;
        }
        
        // everything is good => save the data!!!
        return saveFileData(isNewFile, fileName, contents);
    }
    
    /**
     * Deletes the selected file
     */
    public boolean deleteSelectedFile()
    {
        // get the sel rows
        int[] selRows = mySelModel.getSelectedIndices();
        // Every selected row is deleted, not just one; a file missing from disk adds an error but
        // the loop goes on, and the method still returns true.
        if(selRows.length < 1){
            addErrorMessage(getResourceString("template.page.error.noFileSelection"));
            return false;
        }
        
        try{
            for(int i = 0; i< selRows.length; i++){
                File discTemplateFile = 
                    MxPathProperty.getExpandedFilePath("DISCOVERY", 
                                                       "templates/" + 
                                                       myTableModel.getValueAt(selRows[i], 0));

                if(discTemplateFile.exists()){
                    // The boolean result of delete() is not checked, so a failed delete adds no
                    // error.
                    discTemplateFile.delete();
                } else {
                    addErrorMessage(getResourceString("template.page.error.fileRemoved") + ": " + myTableModel.getValueAt(selRows[i], 0));
                }
            }
        } catch (Exception ex){
            addErrorMessage(getResourceString("template.page.error.cannotDelete"));
            return false;
        }
        
        return true;
    }
    
    /**
     * Saves the data to the file
     */
    private boolean saveFileData(boolean newFile, String fileName, String contents)
    {
        // Repeats the existence check from validateFile right before writing, because the file may
        // have been created or removed since.
        try{
            BufferedWriter outwriter = null;
            try{
                File discTemplateFile = 
                    MxPathProperty.getExpandedFilePath("DISCOVERY", 
                                                       "templates/" + fileName);
                // now check some stuff if we are accessing the file system
                try{
                    if(discTemplateFile.exists()){
                        // if new, return
                        if(newFile){
                            addErrorMessage(getResourceString("template.page.error.fileRemoved")); 
                            return false;
                        }
                    } else {
                        // if edit, return
                        if(!newFile){
                            addErrorMessage(getResourceString("template.page.error.fileExists")); 
                            return false;
                        } else {
                            // create the file
                            discTemplateFile.createNewFile();
                        }
                    }
                }catch(Exception ex){myDebug.exception(ex);}

                // FileWriter overwrites the whole file with the platform default charset.
                outwriter = new BufferedWriter(new FileWriter(discTemplateFile));
                outwriter.write(contents);
                return true;
            } catch (Exception ex){
               myDebug.exception(ex);
            } finally{
                if(outwriter != null){
                    outwriter.close();
                }
            }
        }catch (IOException ex){
            myDebug.exception(ex);
        }
        // Reached when writing throws; an error is added and false is returned.
        addErrorMessage(getResourceString("template.page.details.error.postProcessing"));
        return false;
    }
  
    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------
    //       List generation;
    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------
    
    private static List loadTemplateFiles()
    {
        ArrayList templateList;

        templateList = new ArrayList();

        try {
            File discTemplateFilesDir = 
                MxPathProperty.getExpandedFilePath("DISCOVERY", 
                                     "templates");

            // The templates directory is created on first use, so the list is empty instead of
            // failing.
            if((discTemplateFilesDir != null) && (!discTemplateFilesDir.exists())) {
                discTemplateFilesDir.mkdirs();   
            }

            myDebug.log(10, "Loading template list List from " +  //$NON-NLS-1$
		               discTemplateFilesDir.getAbsolutePath());

            File[] xmlFiles = discTemplateFilesDir.listFiles();
            if (xmlFiles != null) {
                for (int i = 0; i < xmlFiles.length; i++) {
                    templateList.add(xmlFiles[i].getName());
                }
            }
        } catch (Exception ioe) {
            myDebug.log(10, "Error loading template file list" + ioe); //$NON-NLS-1$
            myDebug.exception(ioe);
        }

        return templateList;
    }
  
    
    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------
    //       Validation
    //----------------------------------------------------------------------------
    //----------------------------------------------------------------------------
    
    private boolean validateFile(String fileName, boolean isNewFile)
    {
        // Only letters, digits, '-', '_' and space are allowed, so a name can hold no path
        // separator or dot; it cannot leave the templates directory and has no extension.
        // matches() checks the whole string, so the lazy quantifier still needs the entire name to
        // match.
        if((fileName == null) || 
           (!fileName.matches("[A-Za-z0-9-_ ]+?"))){  // NON-NLS-1$
            addErrorMessage(getResourceString("template.page.details.error.invalidFileName"));
            return false;
        }
        
        try{
            File discTemplateFile = 
                MxPathProperty.getExpandedFilePath("DISCOVERY", 
                                                       "templates/" + fileName);
            // now check some stuff if we are accessing the file system
            if(discTemplateFile.exists()){
                // if new, return
                if(isNewFile){
                    addErrorMessage(getResourceString("template.page.error.fileExists")); 
                    return false;
                } else {
                    return true;
                }
            } else {
                // if edit, so the file needs to be there, so check here
                if(isNewFile){
                    return true;
                } else {
                    addErrorMessage(getResourceString("template.page.error.fileRemoved"));
                    return false;
                }
            }
        }catch(Exception ex){
            myDebug.exception(ex);
        }
        
        // Reached only when the file lookup throws; the name then counts as valid.
        return true;
  
    }
  
    
    private boolean validateIpRange(String theRangeStr){
        // Line breaks and spaces are stripped before parsing, so ranges must be separated by ';'
        // in the file, not by newlines.
        String rangeStr = MxStringFormatter.stripCarReturnAndSpace(theRangeStr);
        
        // == check to make sure that the ip range is valid.
        String errMsg = null;
        ParseIpRanges parse = new ParseIpRanges(myLoginBean.getLocale());
        // With file input turned off, an entry cannot name another file to read ranges from.
        parse.setFileInputEnabled(false);

        // we have something valid so validate it
        if(rangeStr.length() > 0){
            if(!parse.add(rangeStr, ';')){
                // display an error message
                errMsg = parse.getErrorMessageString() + ": " + parse.getErrorRangeString();//$NON-NLS-1$   
                // The parser message echoes user text, so it is HTML-transformed before it is
                // shown on the page.
                errMsg = InvalidCharCheck.transformHTML(errMsg);
                addErrorMessage(errMsg);
                return false;
            }
        } 
        // remove all items and null
        parse.removeAllItems();
        parse = null;

        return true;
    }
    
    
    //-----------------------------------------------------------------------------
    // FILE UPLOAD EVENT
    //-----------------------------------------------------------------------------
    
    /*
    * Function to read the file data from the client and 
    * display it within the textarea on the content frame
    */
    private void generateTemplateContentFromClient(HttpServletRequest request, JspWriter out)
    {
        // Shows the uploaded file text in the editor box; it is only displayed here and saved only
        // on a later post.
        try{
            // get the data
            String contents = (String)request.getAttribute("uploadContents");
            
            // check for null
            if(contents == null){
                // unknown error
                contents = getResourceString("template.page.details.error.unknownFileData"); //$NON-NLS-1$
            }
            
            // need to replace the characters for html use
            out.println(htmlSafe(contents));
            
        } catch (IOException ex){
            // add an error message
            addErrorMessage(getResourceString("template.page.details.error.displayFileDataa")); //$NON-NLS-1$
            // add to the debug
            myDebug.log(10, 
                       "[ManualDiscoveryHostsBean] " + 
                       getResourceString("template.page.details.error.displayFileData") //$NON-NLS-1$
                       + "\n" + ex); //$NON-NLS-1$  
            myDebug.exception(ex);
        }
    }
    
     /**
     * Parses multipart form data such as that used during file 
     * uploads. Can also accept standard request form data without 
     * misinterpretation. Form fields are stored as request attributes
     * and uploaded file contents are stored as text.
     */
    private void processMultiPartFormData(HttpServletRequest request) 
    {
        // where the request data resides/variables
        DiskFileUpload upload = new DiskFileUpload();
        
        // Field names and uploaded file names in the part headers are decoded as UTF-8.
        upload.setHeaderEncoding("UTF-8"); // NON-NLS-1$
        
        try 
        {
            // receive form/file data into list
            List items = upload.parseRequest(request);

            // get an iterator from list above
            Iterator i = items.iterator();
                        
            // go through the multipart data and process it 
            while (i.hasNext()) 
            {
                // get the next attribute/value pairing
                FileItem item = (FileItem) i.next();
                
                // Plain form fields become request attributes named after the field, so a later
                // field with the same name overwrites an earlier one.
                if (item.isFormField()) 
                { // this portion for normal form fields
                   
                    // Strings to hold name of field and its value
                    String name, value;
                    
                    // parse out attribute name and its value from
                    // multi-part form data
                    name = item.getFieldName();
                    
                    // Stays empty if decoding throws, so the attribute is still set.
                    value = "";
                    
                    // get the correct value
                    try{
                        // get the string in UTF-8 format
                        value = item.getString("UTF-8");
                    } catch(UnsupportedEncodingException usex){
                        // not really much we can do
                        myDebug.exception(usex);
                    }
                    
                    // print values/names to prove data received
                    myDebug.log(10, 
                                "MULTI-PART FORM DATA ( FORM ): " +
                                "name=" + name + "\t" + "value=" + value);

                    // set the parameter to the request
                    request.setAttribute(name, value);
                }   
                else    
                {
                    // get the uploaded file
                    if (request.getParameter("uploadFile") != null) 
                    {   
                    
                        // get the field name
                        String fieldName = item.getFieldName();
                        
                        // read the contents of the file
                        String fileContents = item.getString();
                        
                        // get the file name
                        String fileName = item.getName();
                        
                        // Logs the whole uploaded contents at level 10.
                        myDebug.log(10,
                                "MULTI-PART FORM DATA (UPLOAD): " +
                                    "fieldName=" + fieldName + "\t" +
                                    "fileName=" + fileName + "\n" +
                                    "fileContents=" + fileContents);

                        // now set the contents
                        request.setAttribute("uploadContents", fileContents);
                                                    
                    }
                } 
            } // while (i.hasNext())
            
        } catch (FileUploadException ex){
            // add an error message
            addErrorMessage(
                    getResourceString("template.page.details.error.loadFromclient.getError")); 
            // A parse failure adds an error, so processDetailsPost returns before saving anything.
            myDebug.log(10,"[AutoDiscoveryTemplateBean] Error uploading file\n" + ex); 
        } catch (Exception ex) {
            addErrorMessage(
                    getResourceString("template.page.details.error.postProcessing")); 
            myDebug.log(10,"[AutoDiscoveryTemplateBean] Error processing data\n" + ex); 
        } // try .. catch
    }
  
}
