package com.hp.mx.core.automation;

import com.hp.mx.core.utilities.BusyFlagMultiThread;
import com.hp.mx.core.utilities.ErrorLogger;
import com.hp.mx.utilities.DebugOutput;

import java.beans.EventSetDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
  * Peer of a ConstructionWrapper instance, describing the chain of
  * component locations of an automation construction.
  */
public class Construction extends BusyFlagMultiThread 
                          implements java.io.Serializable
{

	/**
	 * serial version UID
     */
	static final long serialVersionUID = 3609139635320666492L;
	
    protected int constructionType;

    private java.lang.String constructionName;


    private java.lang.String constructionCategory;
    private java.lang.String predecessorName;

    protected Location startLocation;

    protected transient internalEventListener listener;
    
    protected transient java.util.Vector startListeners = 
                             new java.util.Vector();

    protected transient java.util.Vector endListeners = 
                             new java.util.Vector();
    
    /**
     * One shared start event, whose source is the default engine, is sent to every start listener
     * of every construction.
     */
    protected static final transient ConstructionStateEvent cse = 
  new ConstructionStateEvent(InterconnectEngine.getDefaultEngine());
    
    /**
     * Default priority is 5 until a component or caller changes it for the next run.
     */
    protected int priority = 5;
    
    protected StringBuffer errors = new StringBuffer();
    
    protected ConstructionWrapper parent;
    
    protected int componentCount;
    
    protected boolean canCombineEvents = false;
    
    public ConstructionWrapper getWrapper()
    {
        return parent;
    }

    public void printConstruction()
    {
        System.out.println("Construction name " +
               getConstructionName() + " Type " +
               getConstructionType());

        Location l = getStartLocation();

        // Tracks visited locations so branches that loop back or rejoin are printed once and
        // recursion ends.
        java.util.Vector visitedLocs = new java.util.Vector(10);
        visitedLocs.addElement(l);

        // Throws NullPointerException if no start location has been set.
        printLocations(l,visitedLocs);
    }
        
    public void printLocations(Location l,java.util.Vector visitedLocs)
    {
        System.out.println("Component " + l.getComponentName());
        
        if ( l.getTruePath() != null) {
            System.out.println("True =>" + l.getTruePath().getComponentName());

            if (!visitedLocs.contains(l.getTruePath())) {
                
                visitedLocs.addElement(l.getTruePath());
                printLocations(l.getTruePath(),visitedLocs);
            }

        } 

        if ( l.getFalsePath() != null) {
            System.out.println("False =>" + l.getFalsePath().getComponentName());
            if (!visitedLocs.contains(l.getFalsePath())) {
                visitedLocs.addElement(l.getFalsePath());
                printLocations(l.getFalsePath(),visitedLocs);
            }

        } 

    }

    @Override
    public String toString()
    {
        return constructionName;
    }

    /**
     * request that the construction description be
     * added into the storage as a peer object
     */
    public void addToStorage()
    {
        ConstructionStorage.getDefaultConstructionStorage().addConstruction(this);
    }

    /**
     * Returns the priority to be used on the next run. Note that the priority
     * can be set by components (dynamic prioritizing).
     * @return The priority.
     * @see #setPriority
     */
    public int getPriority()
    {
        return priority;
    }
    
    
    /**
     * Sets the priority to be used on the next run.
     * @param priority The new priority.
     */
    public void setPriority(int priority)
    {
        this.priority = priority;
    }
    

    /**
     * Appends the error text "e" to the errors in the errors buffer.
     */
    public final void appendError(String e)
    {
        errors.append("<p>");
        errors.append(e);
        errors.append("</p>");
    }
    

	/**
	 * Returns the errors that occurred for the last run of the construction. 
     * The Errors are formatted for a report.
     * @return The error list, HTML formatted.
     */
    public final String getErrors()
    {
        if (errors.length() == 0) {
            return "";
        }
        return errors.toString();
    }
    

	/**
	 * Clears the error list for a new run of the construction.
     */
    public final void clearErrors()
    {
        errors.setLength(0);
    }
    
    /**
     * Initializes the construction for the given wrapper,
     * registers it in the storage and initializes all locations.
     */
    public void initialize(ConstructionWrapper parent)
    {
        // The parent must be set before any location is initialized, because events, timers and
        // sinks are all forwarded to it.
        this.parent = parent;
        
		// Numbering of components starts at 1 and rises by one per location in depth-first order,
		// true path first.
		this.componentCount = 1;
        
        ConstructionStorage.automationEngine.fine("Construction {0} initialized ", constructionName);

        // Listener collections are rebuilt here because they are transient and are lost when the
        // object is deserialized.
        listener        = new internalEventListener();
        startListeners  = new java.util.Vector(1);
        endListeners    = new java.util.Vector(1);

        addToStorage();
        
        // Recurses through the whole graph; a location reached by two paths is initialized only
        // once thanks to the isInitialized check.
        init(startLocation);
    }

    protected void init(Location l)
	{

        l.init(this, componentCount++);

        Location l1 = l.getTruePath();
        // Initialize the linked locations that are not yet initialized.
        if ( l1 != null && !l1.isInitialized()) {
            init(l1);
        }
        l1 = l.getFalsePath();
        if ( l1 != null && !l1.isInitialized()) {
            init(l1);
        }
    }



    /**
     * Sets the Construction name.
     * @param s The construction name.
     */
    public void setConstructionName(String s)
    {
        // Throws NullPointerException on a null name, unlike the category and predecessor setters.
        constructionName = s.trim();
    }

	/**
     * Returns the Construction name.
     * @return The Construction name.
     */
    public String getConstructionName()
    {
        return constructionName;
    }
    /**
     * Sets the Construction type.
     * @param type The construction type.
     */
    public void setConstructionType(int type)
    {
        constructionType = type;
    }

    /* Indicate that this is a standalone automation construction */
    public static final int AUTOMATION_CONSTRUCTION = 2;
    /**
     * Returns the Construction type.
     * @return The Construction type.
     */
    public int getConstructionType()
    {
        return constructionType;
    }

    
	/**
	  * This method saves the Construction start Location.
     * @param start The start location.
     */
    public void setStartLocation(Location start)
    {

        startLocation = start;
    }
    
	/**
     * Returns the starting location in the construction.
     * @return The starting Location.
     */
    public Location getStartLocation()
    {
        return startLocation;
    }
    
	/**
	  * Creates a new Location for the given component.
      */
    public Location newLocation(ManagementAutomatable component)
    {
        Location l = new Location(component);
        
        return l;
    }
    
    
    /**
     * Passes the event to the parent wrapper.
     */

    public void fireEvent(AutomationEvent event)
    {
        parent.addEvent(event);
    }
    
    
    public boolean getCanCombineEvents()
    {
        return canCombineEvents;
    }
    


    /**
     * Returns the Construction Category Type.
     * @return The Construction Category Type.
     */
    public java.lang.String getConstructionCategory()
    {
        return constructionCategory;
    }
    /**
     * Returns the predecessor name.
     * @return The predecessor name.
     */
    public java.lang.String getPredecessorName()
    {
        return predecessorName;
    }

    /**
     * Sets whether the Construction can combine events .
     * @param b. true indicates thatthe construction can combine events.
     */
    public void setCanCombineEvents(boolean b)
    {
        canCombineEvents = b;
    }

    /**
     * Sets the Construction Category.
     * @param constructionCategory The Construction Category.
     */
    public void setConstructionCategory(java.lang.String constructionCategory)
    {
        // A null category is ignored and the previous value is kept.
        if (constructionCategory != null) {
            this.constructionCategory = constructionCategory.trim();
        }
    }
    /**
     * Sets the predecessor name.
     * @param predecessorName The predecessor name.
     */
    public void setPredecessorName(java.lang.String predecessorName)
    {
        // A null predecessor is stored as null, clearing the previous value.
        if (predecessorName != null) {
            predecessorName = predecessorName.trim();
        }
        this.predecessorName = predecessorName;
    }
    

	/**
	 * Signals all start listeners that the run is starting.
     */
    public final synchronized void prepareToRun()
    {
        
        // All start listeners get the same shared event object rather than a per-run event.
        if (startListeners.size() != 0) {
            
            java.util.Enumeration e = startListeners.elements();
            
           // This will loop through each listener telling it that the run
           // is starting.
            while (e.hasMoreElements()) {
                ConstructionStateListener csl  = (ConstructionStateListener)
                                                      e.nextElement();
                
                csl.constructionStarting(cse);
            }
        }
        
    }
    
	/**
	 * Signals all end listeners that the run has completed.
     */
    public final synchronized boolean finishedRun(boolean exception)
    {
        
        // Unlike the start notice, the end event names this construction and carries whether the
        // run ended with an exception.
        ConstructionStateEvent event = new ConstructionStateEvent(this, exception);
        
        if (endListeners.size() != 0) {
            
            java.util.Enumeration e = endListeners.elements();
            
            
            // This will loop through each listener telling it all runs are
            // complete.
            while (e.hasMoreElements()) {
                ConstructionStateListener csl  = (ConstructionStateListener)
                e.nextElement();
                
                csl.constructionCompleted(event);
            }
        }
        
        // Always returns false regardless of the listeners.
        return false;
    }
    

    /**
     * Adds a component to the start listeners.
     *
     * This routine sets up the method to call so that the
     * construction is notified when automation is started.
     *
     * @param csl    The ConstructionStateListener object
     *               to be added.
     * @exception Throwable   Duplicates start listener error.
     */
    public final synchronized void addConstructionStart(ConstructionStateListener csl)
    throws Throwable
    {
        
        // This checks to see if the start result listener already exists.
        // If so, an error is notified.
        if (!startListeners.contains(csl)) {
            startListeners.addElement(csl);
        } else {
            // A duplicate, judged by equals, throws a plain Throwable rather than being ignored.
            throw new Throwable("Error: duplicate start listener already exists for construction");
        }
        
        
    } // addConstructionStart(ConstructionStateListener)

	/**
	 * Removes a start listener.
	 */
    public final synchronized void removeConstructionStart(ConstructionStateListener csl)
    {
        startListeners.removeElement(csl);
    }
    

    /**
     * Adds a component to the end listeners.
     *
     * This routine sets up the method to call so that the
     * construction is notified when automation has completed.
     *
     * @param csl    The ConstructionStateListener object
     *               to be added.
     * @exception Throwable   Duplicates end listener error.
     */
    public final synchronized void addConstructionEnd(ConstructionStateListener csl)
    throws Throwable
    {
        
        // This checks to see if the end result listener already exists.
        // If so, an error is notified.
        if (!endListeners.contains(csl)) {
            endListeners.addElement(csl);
        } else {
            // Same duplicate rule as for start listeners.
            throw new Throwable("Error: duplicate end listener already exists for construction");
        }
        
    } // addConstructionEnd(ConstructionStateListener)

	/**
	 * Removes an end listener.
	 */
    public final synchronized void removeConstructionEnd(ConstructionStateListener csl)
    {
        endListeners.removeElement(csl);
    }
    
    

    /**
     * Listener: Controller timer for Construction.
     * @param interval Timeout period in milliseconds.
     */
    public final void startTimer(int interval)
    {

        parent.startTimer(interval);
    } // startTimer(int)

    /**
     * Listener: Controller timer for Construction.
     * @param interval Timeout period in milliseconds.
     */
    public final void startTimer(int interval, boolean runTimerOnStartup)
    {

        parent.startTimer( interval,runTimerOnStartup);
    } // startTimer(int, boolean)

    

    /**
     * A routine to turn off the timeout timer for the construction.
     */
    public final void stopTimer()
    {

        parent.stopTimer();

    } // stopTimer())
    
    
    /**
     * Registers an event sink with the parent wrapper.
     */

    public final synchronized void addEventSink(ManagementAutomatableAdapter ae,
                                          int eventId)
    {
      parent.addEventSink(ae,eventId);
    }
    

    /**
     * Removes an event sink from the parent wrapper.
     *
     *    see the details of addEventSink.
     */

    public final synchronized void removeEventSink(ManagementAutomatableAdapter ae,
                                             int eventId)
    {
      parent.removeEventSink(ae,eventId);
    }
    

    /**
     * Forwards events from the components to the default
     * interconnect engine.
     */
    protected class  internalEventListener implements AutomationListener
    {
        
		/**
	     * Event occured in the component(s).
         */
        public final void eventOccurred(AutomationEvent e)
        {
            // Every component event is routed through the default engine, not directly to the
            // parent wrapper.
            InterconnectEngine.getDefaultEngine().fireEvent(e);
        }
        
        
    } // internalEventListener
    
    
    
    
    
    
    /**
     * Class Location
     * Represents a single link in the chain of events
     */
    public class Location implements java.io.Serializable // the location class
    {
        
        /**
         * Either path may be null; a null next location ends the chain.
         */
        private Location truePath;
        private Location falsePath;
        private ManagementAutomatable myComponent;
        private ArrayList propertyConnections = new ArrayList();
        private boolean initialized;
        
        
        /** Constructor
         *  @param component    The component at this location.
         */
        public Location(ManagementAutomatable component)
        {
            
            myComponent = component;
            
            truePath = null;
            falsePath = null;
            initialized = false;
        }
        
        public final String getComponentName()
        {
            if (myComponent != null) {
                return myComponent.ComponentName();
            } else {
                return "";
            }
        }
        
        public final ManagementAutomatable getComponent()
        {
            return myComponent;
        }
        
        
        public final void setTruePath(Location l)
        {
            truePath = l;
        }
        
        public final void setFalsePath(Location l)
        {
            falsePath = l;
        }
        
        public final Location getTruePath()
        {
            return truePath;
        }
        
        public final Location getFalsePath()
        {
            return falsePath;
        }
        
        public final boolean isInitialized()
        {
            return initialized;
        }
        
        /**
         * does not handle indexed properties
         */
        public final void addPropertyConnection(int toId, int fromId, ManagementAutomatable p)
        {
            property prop = new property(toId,fromId,
                                         p);
            propertyConnections.add(prop);
        }
        
        
        
        /**
         * see above, of toIndex specified
         * (uses reflect.)
         */
        public final void addtoIndexedPropertyConnection(int toId,
                                                         int fromId,
                                                         ManagementAutomatable p,
                                                         int index)
        {
            toIndexedProperty prop = new toIndexedProperty(toId,fromId,
                                                           p, index);
            propertyConnections.add(prop);
        }
        
        /**
         * see above, of fromIndex specified
         * (uses reflect.)
         */
        public final void addfromIndexedPropertyConnection(int toId,
                                                           int fromId,
                                                           ManagementAutomatable p,
                                                           int index)
        {
            fromIndexedProperty prop = new fromIndexedProperty(toId,
                                                               fromId,
                                                               p,
                                                               index);
            propertyConnections.add(prop);
        }
        
        /**
         * see above, of both toIndex and fromIndex specified
         * (uses reflect.)
         */
        public final void addfromtoIndexedPropertyConnection(int toId,
                                                             int fromId,
                                                             ManagementAutomatable p,
                                                             int fromIndex,
                                                             int toIndex)
        {
            toAndfromIndexedProperty prop = new toAndfromIndexedProperty(toId,
                                                                         fromId,
                                                                         p,
                                                                         fromIndex,
                                                                         toIndex);
            propertyConnections.add(prop);
        }

        
        public final void init(Construction c, int componentId)
        {
            // Order matters: the component must know its construction and id before start, and
            // listeners are hooked up after it starts.
            myComponent.setConstruction(c);
            myComponent.setComponentId(componentId);

            myComponent.start();

            eventHandlerFixup();
            
            java.util.Iterator iter = propertyConnections.iterator();
            
            while(iter.hasNext()) {
                property p = (property)iter.next();
                
                try {
                    p.initialize();
                } catch (Exception ex) {
                    // A property that fails to initialize is reported and skipped; the remaining
                    // connections are still initialized.
                    ConstructionStorage.automationEngine.panic(ex);
                } // catch clause.
            }
            
            // Marked initialized after all connections, so a re-entrant walk cannot skip a
            // half-built location.
            initialized = true;
            // Sorts by descending hashCode, which is the index for indexed connections and 0 for
            // plain ones, so plain connections run last.
            java.util.Collections.sort(propertyConnections);
        }
        
        public final void unload()
        {
            myComponent.stop();
            initialized = false;
            
        }
        
        
        public final void unloadFully()
        {
            this.unload();
            myComponent.deRegisterEvents();
        }
        
        
        /**
         * Connects the properties, evaluates the component and returns
         * the next location on the chosen path.
         */
        public final Location WhereTo(ConstructionWrapper.OutputState state,java.util.Vector errInfo)
        throws java.lang.Throwable
        {
            java.util.Iterator iter = propertyConnections.iterator();
            while(iter.hasNext()) {
                property p = (property)iter.next();
              
                try {
                    // All property values are copied into the component before it is evaluated; a
                    // failing copy is reported and the others still run.
                    p.connectProperty();
                } catch (Exception ex) {
                    ConstructionStorage.automationEngine.panic(ex);
                } 
            }
            
            boolean branch = false;
            
            try {
                myComponent.incrCallCount();
                // The call count is raised before evaluation and the done count on both success
                // and failure, so the two stay balanced.
                branch = myComponent.determineOutputState(state.getState());
                myComponent.incrDoneCount();
            }
            catch (java.lang.Throwable t) {
                
                DebugOutput.log(ConstructionStorage.automationEngine,
                                1,
                                "Construction Exception " + myComponent.ComponentName() + " " + t);
    			ConstructionStorage.automationEngine.exception(t);
     
                myComponent.incrDoneCount();
                branch = false;
                // Any throwable from the component is treated as a false result and the run
                // continues on the false path.
                state.falsePath();

                java.io.StringWriter err = new java.io.StringWriter();
                java.io.PrintWriter out = new java.io.PrintWriter(err);
                t.printStackTrace(out);
                
                errInfo.addElement(err.toString());
                
                // The finally block still runs after this return, so errors gathered during the
                // call are moved into errInfo and cleared.
                return falsePath;
            }
            finally {
                if (getErrors().length() > 0) {
                    errInfo.addElement(getErrors());
                    clearErrors();
                }

            }
            
            
            
            
            
            if (branch) {
                state.truePath();
                return truePath;
            } else {
                state.falsePath();
                return falsePath;
            }

        }
        
        
        /**
         * Evaluates the event listeners
         */
        public final void eventHandlerFixup()
        {
            EventSetDescriptor[] esd=null;
            
            try {
                /*
				 * Get all the event sets of this component and register the
                 * construction's listener with every one whose listener
                 * type is an AutomationListener.
                 */
                esd = java.beans.Introspector.getBeanInfo(myComponent.getClass()).getEventSetDescriptors();
                // Only event sets whose listener type is an AutomationListener get the
                // construction's forwarding listener.
                for (int i = 0;i<esd.length;i++) {
                    EventSetDescriptor e = esd[i];
                    Class l  = e.getListenerType();
                    if (AutomationListener.class.isAssignableFrom(l)) {
                        Method add = e.getAddListenerMethod();
                        Object [] args = new Object [1];
                        
                        args[0] = listener;
                        // Requires that initialize created the listener first; otherwise null is
                        // registered.
                        add.invoke(myComponent,args);
                    }
                }
            }
            catch (Exception e) {
                ConstructionStorage.automationEngine.panic("Construction Exception " + myComponent.ComponentName() + " " + e);
    			ConstructionStorage.automationEngine.exception(e);

                java.io.StringWriter err = new java.io.StringWriter();
                java.io.PrintWriter out = new java.io.PrintWriter(err);
                e.printStackTrace(out);
                // Introspection failures are kept in the error buffer and reach the caller on the
                // next WhereTo.
                appendError(err.toString());

            }
            
        }
        
        //
        // Classes
        //
        
        public class property implements java.io.Serializable, Comparable
        {
            transient Method fromPropertyReadMethod;
            transient Method toPropertyWriteMethod;
            
            int fromId;
            int toId;
            ManagementAutomatable propertyProvider;
            
            public property(int toId,int fromId,
                            ManagementAutomatable provider)
            {
                this.fromId = fromId;
                this.toId   = toId;
                propertyProvider = provider;
            }
            
            /**
             * orders by descending hash code
             */
            public int compareTo(Object obj)
            {
                // Order depends only on hashCode, so two plain connections or two with equal index
                // compare as equal.
                int hc1 = hashCode();
                int hc2 = obj.hashCode();
                
                if (hc1 > hc2) {
                    return -1;
                } else if (hc1 < hc2) {
                    return 1;
                }
                return 0;
                
            }
            
            public final void initialize()
            {
                PropertyFlyweight fromProperty = PropertyStore.properties.getProperty(fromId);
                PropertyFlyweight toProperty   = PropertyStore.properties.getProperty(toId);
                
                
                if (toProperty == null || fromProperty == null) {
                    ErrorLogger.logError("AUTOMATION",
                                         "INIT_PROPERTY");
                    ConstructionStorage.automationEngine.panic("HP SIM automation error, null to{1}/from{0} prop ", fromProperty,toProperty);
                } else {
                    fromPropertyReadMethod = fromProperty.getReadMethod();
                    toPropertyWriteMethod = toProperty.getWriteMethod();
                    
                    if (fromPropertyReadMethod == null || toPropertyWriteMethod == null) {
                        ErrorLogger.logError("AUTOMATION",
                                             "INIT_PROPERTY");
                        ConstructionStorage.automationEngine.panic("HP SIM automation error, null to{1}/from{0} method ", fromProperty,toProperty);
                    }
                }
            }
            
            @Override
            public int hashCode()
            {
                // Every plain connection hashes to 0, which puts it after all connections with a
                // positive index when sorted.
                return 0;
            }
            
            public void connectProperty()
            {
                try {
                    // Reads from the provider component and writes into this location's component.
                    Object value = fromPropertyReadMethod.invoke(propertyProvider)  ;     // no parameters
                    Object[] toArgs = new Object [1];
                    toArgs[0] = value;
                    toPropertyWriteMethod.invoke(myComponent, toArgs);
                }
                catch(java.lang.Throwable t)
                {
				  // Copy failures are logged and collected in the error buffer instead of
				  // propagating, so evaluation still proceeds.
				  ConstructionStorage.automationEngine.panic("Construction Exception " + myComponent.ComponentName() + " " + t);
        			
					java.io.StringWriter err = new java.io.StringWriter();
					java.io.PrintWriter out = new java.io.PrintWriter(err);
					t.printStackTrace(out);
                    appendError(err.toString());
                }
            }
            

            

        }
        
        public class toIndexedProperty extends property
        {
            int indexValue;

            public toIndexedProperty(int toId,int fromId,
                                     ManagementAutomatable provider,
                                     int  indexValue)
            {
                super(toId,fromId,provider);
                this.indexValue = indexValue;
            }

            @Override
            public final int hashCode()
            {
                // The target index doubles as the sort key.
                return indexValue;
            }

            /**
             * overrides base class function to
             * set an index as well as a value using reflection
             */
            @Override
            public final void connectProperty()
            {
                try {
                    Object[] emptyArgs = new Object[0];
                    Object value = fromPropertyReadMethod.invoke(propertyProvider,
                                                                 emptyArgs)  ;     // no parameters
                    Object[] toArgs = new Object [2];
                    // Indexed write setters take the index first and the value second.
                    toArgs[0] = new Integer(indexValue);
                    toArgs[1] = value;
                    toPropertyWriteMethod.invoke(myComponent, toArgs);
                }
                catch(java.lang.Throwable t)
                {
				  DebugOutput.log(ConstructionStorage.automationEngine,
                                1,
                                "Construction Exception " + myComponent.ComponentName() + " " + t);

					java.io.StringWriter err = new java.io.StringWriter();
					java.io.PrintWriter out = new java.io.PrintWriter(err);
					t.printStackTrace(out);
                    appendError(err.toString());
                    
                }
            }

        } // Indexed Property
        
        
        public class fromIndexedProperty extends property
        {
            int indexValue;
            
            public fromIndexedProperty(int toId,int fromId,
                                       ManagementAutomatable provider,
                                       int indexValue)
            {
                super(toId,fromId,provider);
                this.indexValue = indexValue;
            }
            
            
            @Override
            public final int hashCode()
            {
                return indexValue;
            }
            
            /**
             * overrides base class function to
             * get an indexed value using reflection
             */
            @Override
            public final void connectProperty()
            {
                    try {
                        Object[] args = new Object[1];
                        // The indexed read takes the index as its only argument.
                        args[0] = new Integer(indexValue);

                        Object value = fromPropertyReadMethod.invoke(propertyProvider,
                                                                     args );
                        Object[] toArgs = new Object [1];
                        toArgs[0] = value;
                        toPropertyWriteMethod.invoke(myComponent, toArgs);
                    }
                    catch(java.lang.Throwable t)
                    {
				  DebugOutput.log(ConstructionStorage.automationEngine,
                                1,
                                "Construction Exception " + myComponent.ComponentName() + " " + t);

					java.io.StringWriter err = new java.io.StringWriter();
					java.io.PrintWriter out = new java.io.PrintWriter(err);
					t.printStackTrace(out);
                    appendError(err.toString());

                    }
            }
            
        } // Indexed Property
        
        
        public class toAndfromIndexedProperty extends property
        {
            int toIndexValue;
            int fromIndexValue;
            
            public toAndfromIndexedProperty(int toId,int fromId,
                                            ManagementAutomatable provider, int fromIndex, int toIndex)
            {
                super(toId,fromId,provider);
                toIndexValue = toIndex;
                fromIndexValue = fromIndex;
            }
           
            
            @Override
            public final int hashCode()
            {
                // Only the source index is used as the sort key; the target index does not affect
                // ordering.
                return fromIndexValue;
            }
            
            /**
             * overrides base class function to
             * get and set indexed values using reflection
             */
            @Override
            public final void connectProperty()
            {
                try {
                    Object[] args = new Object[1];
                    args[0] = new Integer(fromIndexValue);
                    Object value = fromPropertyReadMethod.invoke(propertyProvider,
                                                                 args);
                    Object[] toArgs = new Object [2];
                    toArgs[0] = new Integer(toIndexValue);
                    toArgs[1] = value;
                    toPropertyWriteMethod.invoke(myComponent, toArgs);
                }
                catch(java.lang.Throwable t)
                {
				  DebugOutput.log(ConstructionStorage.automationEngine,
                                1,
                                "Construction Exception " + myComponent.ComponentName() + " " + t);
					java.io.StringWriter err = new java.io.StringWriter();
					java.io.PrintWriter out = new java.io.PrintWriter(err);
					t.printStackTrace(out);
                    appendError(err.toString());

                }
            }
            
        } // To and From Indexed Property
        

    } // Location class
    
    
    
    
} // Construction
