/*
 * Implements a fixed-size worker pool as a single class playing two roles. The master, built by
 * the public constructor, owns a ring buffer of JOBQUEUESIZE job slots and a thread group. It also
 * starts count worker threads, each an instance built by the private constructor. Each worker
 * loops through beginTask, the reflective callback of workerName(Object, Object) on obj with the
 * job and its cookie, and then endTask. All queue state is guarded by the master's monitor, with
 * wait and notify handing slots between addJob callers and workers. stopThreads ends everything by
 * clearing m_runOK, discarding pending jobs and interrupting the group until no job is active.
 */
package com.hp.slp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

public class ThreadPool extends Thread {

  public static final int JOBQUEUESIZE = 100;
  /**
   * Together with m_tail this forms an ever-increasing counter pair; head minus tail is the number
   * of queued jobs, and each counter modulo JOBQUEUESIZE is its slot.
   */
  private volatile int m_head = 0;
  private volatile int m_tail = 0;
  private volatile Object[] m_queue = null;

  private volatile Vector m_tasks = null;
  private volatile int m_active = 0;
  private volatile long m_jobsCompleted = 0;
  private volatile boolean m_runOK = true;
  private volatile ThreadGroup m_group;

  public volatile boolean m_verbose = false;
  private ThreadPool m_master = null;
  private Method m_callback = null;
  private Object m_callbackObj = null;

  public ThreadPool(String name,
                    int count,
                    String workerName,
                    Object obj)
  throws NoSuchMethodException,
         SecurityException {

    if (name == null || name.trim().equals("")) {
      throw new IllegalArgumentException("Invalid name");
    }

    // At least one and at most JOBQUEUESIZE workers; the master thread itself is not started here,
    // and its run returns at once since it has no master.
    if (count < 1 || count > JOBQUEUESIZE) {
      throw new IllegalArgumentException("Invalid count");
    }

    m_queue = new Object[JOBQUEUESIZE];
    m_tasks = new Vector();
    m_group = new ThreadGroup(name);

    for (int i = 0; i < count ; i++) {
      addThread(workerName, obj);
    }
  }

  /**
   * Worker constructor: the thread joins the pool's group and copies the master's verbose flag at
   * creation time.
   */
  private ThreadPool(ThreadGroup poolGroup,
                     String name,
                     ThreadPool master,
                     Method callback,
                     Object callbackObj) {

    super(poolGroup, name);

    m_master = master;
    m_verbose = m_master.m_verbose;
    m_callback = callback;
    m_callbackObj = callbackObj;
  }

  public int getActiveCount() {
    return m_active;
  }

  public int getThreadCount() {
    return m_tasks.size();
  }

  public int getJobCount() {
    // Queued but not yet taken jobs; running jobs are counted by getActiveCount instead.
    return m_head - m_tail;
  }

  public int getJobQueueSize() {
    return JOBQUEUESIZE;
  }

  public void addJob(Object job, Object cookie) {

    // After stopThreads, new jobs are silently ignored.
    if (!m_runOK) {
      return;
    }

    try {
      // Job and cookie travel as a two-element array that callback unpacks in the same order.
      Object[] jobBundle = new Object[2];
      jobBundle[0] = job;
      jobBundle[1] = cookie;
      enQueue(jobBundle);
    } catch (InterruptedException e) {
      // okay, i'm stopping.
    }
  }

  private void addThread(String workerName, Object obj)
    throws NoSuchMethodException, SecurityException
  {
    // Worker names are the group name, "=" and the current worker count, such as "pool=0" for the
    // first.
    String name = m_group.getName() + "=" +
      Integer.toString(m_tasks.size());

    try {
        Class c = obj.getClass();
        // The worker method must be public and take exactly two Object parameters; otherwise the
        // constructor fails with the method and class names.
        Method m = c.getMethod(workerName, new Class[]{Object.class, Object.class});
        ThreadPool task = new ThreadPool(m_group, name, this, m, obj);
        m_tasks.add(task);
        task.start();

    } catch (NoSuchMethodException e)  {
        throw new NoSuchMethodException(workerName + ":" + obj.getClass().getName());
    } catch (SecurityException e) {
        throw new SecurityException(workerName + ": " + e.getMessage());
    }
  }

  private void removeThread(ThreadPool worker) {

    for (int i = 0; i < m_tasks.size(); i++) {
      if (worker == (ThreadPool) m_tasks.elementAt(i)) {
        m_tasks.remove(i);
        break;
      }
    }
  }

  public boolean stopThreads() {

    boolean busy = false;
    synchronized (this) {
      // Done under the monitor so no enQueue or deQueue sees a half-updated state; the returned
      // flag says whether jobs were thrown away.
      m_runOK = false;
      busy = (m_tail != m_head);
      m_tail = m_head;  // discard pending jobs
    }

    m_group.interrupt();  // wake everyone
    // Workers swallow interrupts while waiting in deQueue, so repeated interrupts every 50 ms keep
    // waking any thread still blocked until none is active.
    while (getActiveCount() > 0) {
      try {
        Thread.sleep(50);
        m_group.interrupt();
      } catch (Exception e) {}
    }

    return busy;
  }

  private synchronized Object beginTask(ThreadPool task)
    throws InterruptedException
  {
    // deQueue waits inside this synchronized method; wait releases the monitor, so enQueue can
    // still run.
    Object job = deQueue();
    if (job == null) {
        System.out.println("null job: " + toString());
    }

    m_active++;
    if (m_verbose) {
      System.out.println("begin " + task.getName());
    }
    return job;
  }

  private synchronized void endTask(ThreadPool task, Object job)
    throws InterruptedException
  {
    if (m_verbose) {
      System.out.println("  end " + task.getName());
    }

    m_active--;
    m_jobsCompleted++;
    if (m_tail != m_head) {
      // Wakes one more waiting worker when jobs remain, in case an earlier notify was consumed by
      // a producer.
      notify();
    }
  }

  private synchronized void enQueue(Object obj) throws InterruptedException {

    // Blocks while the ring is full; an interrupt ends the wait by rethrowing, and the slot is
    // taken only if the pool is still running.
    while (m_runOK && (m_head - m_tail + 1) > JOBQUEUESIZE) {
      try {
        wait();
      } catch (InterruptedException e) { throw e; }
    }

    if (!m_runOK) {
      throw new InterruptedException("adios");
    }

    // Both counters drop by the same multiple of the ring size, so their difference and slot
    // positions are unchanged; for example, tail 100 and head 103 become 0 and 3.
    if (m_tail >= JOBQUEUESIZE) {
      m_head -= JOBQUEUESIZE;
      m_tail -= JOBQUEUESIZE;
    }

    m_queue[m_head++ % JOBQUEUESIZE] = obj;

    try { notify(); } catch (Exception e) { }
  }

  private synchronized Object deQueue() throws InterruptedException {

    // Interrupts are swallowed here, so only m_runOK turning false, checked after each wakeup,
    // ends the wait without a job.
    while (m_runOK && (m_tail == m_head)) {
      try {
        wait();
      } catch (InterruptedException e) { }
    }

    if (!m_runOK) {
      throw new InterruptedException("adios");
    }

    Object obj = m_queue[m_tail % JOBQUEUESIZE];
    // The slot is cleared so the ring does not keep a reference to a finished job.
    m_queue[m_tail++ % JOBQUEUESIZE] = null;

    // Wakes a producer possibly blocked in enQueue on a full ring.
    try { notify(); } catch (Exception e) { }

    return obj;
  }

  public void run() {

    if (m_master == null) {
        return;
    }

    // This is the worker thread
    try {

      while (true) {

          // Exceptions from beginTask or endTask, including the InterruptedException thrown when
          // the pool stops, leave the loop and remove this worker.
          Object job = m_master.beginTask(this);
          try {
              callback(job);
          } catch (Exception te) {
              te.printStackTrace();
          }
          m_master.endTask(this, job);

      }

    } catch (Exception e) {
      m_master.removeThread(this);
      if (m_verbose) {
        System.out.println(getName() + ": Stopping...");
      }
    }
  }

  private void callback(Object jobBundle) throws IllegalAccessException {
      try {
          Object job = ((Object[]) jobBundle)[0];
          Object cookie = ((Object[]) jobBundle)[1];
          m_callback.invoke(m_callbackObj, new Object[] {job, cookie});
      } catch (InvocationTargetException e) {
          e.getTargetException().printStackTrace();
          // Exceptions thrown by the worker method are printed and rethrown as
          // IllegalAccessException, which run catches and prints again.
          throw new IllegalAccessException("Thread " + getName() + ": " + e.getTargetException());
      }
  }

  public String toString() {

    if (m_master != null) {
      // Workers report the master's queue state, so any thread in the pool prints the same
      // summary.
      return m_master.toString();
    }

    return (getClass().getName() + ": " +
            "head: " + m_head + ", " +
            "tail: " + m_tail + ", " +
            "tasks: " + m_tasks.size() + ", " +
            "active: " + m_active + ", " +
            "jobsCompleted: " + m_jobsCompleted + " ");
  }
}
