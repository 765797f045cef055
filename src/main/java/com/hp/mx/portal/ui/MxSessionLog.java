package com.hp.mx.portal.ui;

import com.hp.mx.exceptions.MxException;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

/**
 * Per-session ring of up to MAX_MESSAGES log entries, each also sent to the debug log.
 */
public class MxSessionLog
{
    /**
     * Oldest entry is dropped once the log holds this many.
     */
    protected static final int MAX_MESSAGES = 100;
    
    protected MxLoginBean      m_loginBean  = null;
    protected List             m_messages   = new Vector();

    public MxSessionLog(MxLoginBean loginBean)
    {
        m_loginBean = loginBean;
    }

    /**
     * Logs a message and passes it to the debug log.
     */
    public synchronized void log(Object msg)
    {
        // Depth 2 skips this overload's own frame so the recorded caller is the one calling
        // log(msg).
        log(msg, 2);
    }
    
    /**
     * Logs a message and passes it to the debug log.
     * This is almost same as log() but with given stack depth
     * of the caller.
     *
     */
    public synchronized void log(Object msg, int iStack)
    {
        if (msg == null)
        {
            return;
        }
        
        // Drops only one entry, so the size never goes above the limit.
        if (m_messages.size() == MAX_MESSAGES)
        {
            m_messages.remove(0);
        }

        /**
         * Where on Earth were we called from?
         */
        Exception                e;        
        int                      iDot;
        String                   szClassName;
        MxDateAndTime            time;

        // Find the caller location ...
        time       = new MxDateAndTime(m_loginBean.getLocalePreferred(), m_loginBean.getTimeZone());
        e          = new Exception();
        // Frame 0 is this method, so iStack counts frames above it; a depth past the stack throws
        // ArrayIndexOutOfBoundsException.
        StackTraceElement location = e.getStackTrace()[iStack];
        
        // The caller sits iStack frames up the stack ...
        szClassName = location.getClassName();
        iDot        = szClassName.lastIndexOf('.');
        if (iDot >= 0)
        {
            szClassName = szClassName.substring(iDot + 1);
        }

        // The full class name is stored for display; the short name only names the logger.
        m_messages.add(
            new Object[] {
                time,
                location.getClassName(),
                msg
            });

        // Create logger with associated class ...
        DebugSubsystem logger = new DebugSubsystem(szClassName);
        
        // Log it ...
        if (msg instanceof Throwable)
        {
            // This level is arbitrarily chosen.
            logger.panic((Throwable)msg);
        }
        else
        {
            // This level is arbitrarily chosen.
            logger.panic(msg.toString());
        }
    }

    /**
     * Dumps all messages as HTML, from the oldest to the youngest,
     * and clears them.
     */
    public synchronized void dumpHtml(JspWriter out) throws IOException
    {
        // The count is printed even when empty; the list is then left as is.
        out.println("New messages: " +  m_messages.size());
        if (m_messages.size() == 0)
        {
            return;
        }
        out.println("<br><br>");
        
        for(int i=0; i<m_messages.size(); i++)
        {
            Object[] e = (Object[]) m_messages.get(i);
            MxDateAndTime time = (MxDateAndTime) e[0];

            out.println("<div class='log-date'>" + i + ": ");
            out.println(
                MxHtmlUtil.encodeHtmlEntities(
                    time.getCurrentDateTimeStringSIMFormatWithSeconds()));
            out.println("&nbsp;");
            out.println(MxHtmlUtil.encodeHtmlEntities(e[1].toString()));
            out.println("</div>");

            out.println("<div class='log-item'>");
            String msg;
            
            if (e[2] instanceof MxException)
            {
                // MxException messages are localized with the session locale at dump time, not log
                // time.
                msg = ((MxException)e[2]).getLocalizedMessage(m_loginBean.getLocale());
            }
            else
            {
                msg = e[2].toString();
            }
            out.println(MxHtmlUtil.encodeHtmlEntities(msg));
            out.println("<br>");
            
            if (e[2] instanceof Throwable)
            {
                Throwable t = (Throwable) e[2];
                StackTraceElement[] stack = t.getStackTrace();
                if (stack.length > 0)
                { 
                    for (int s = 0; s < stack.length; s++)
                    {
                        out.print("&nbsp;&nbsp;");
                        out.print(MxHtmlUtil.encodeHtmlEntities(stack[s].toString()));
                        out.println("<br>");
                    }
                } // stack non empty
            } // if exception
            out.println("</div>");
        }

        // Dumped messages are discarded, so each entry appears only once.
        m_messages.clear();
    }
}
