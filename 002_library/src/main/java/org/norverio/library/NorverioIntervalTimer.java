/*
 * Keeps one background thread that repeatedly fires interval events to listeners registered for
 * the application in the currently selected tab. Registrations are RegistrovaniListener entries in
 * a Vector guarded by lock. addIntervalTimerListener and removeIntervalTimerListener change that
 * Vector, while the run loop first lets the dispatcher drop entries whose task data no app in any
 * group still holds, then either waits on lock when none are left or asks the dispatcher to
 * signal. The dispatcher reads the current group and the group table through AL.getMainField and
 * works on the singleton's listener list.
 */
package org.norverio.library;

import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Construction is private and getInstance both creates and starts the thread, so at most one
 * instance exists per class loader.
 */
public class NorverioIntervalTimer extends Thread{    
    /**
     * Lower bound in seconds for a listener's interval; ukloniIzbacene also uses it as the idle
     * age (3 × 1000 = 3000 ms) after which a listener is checked for removal.
     */
    public static final int MIN_INTERVAL_TIME=3;
   
    public final static double  WAIT_TIME=0.5;//FREKFENCIJA SKENIRANJA.....
    public static final int SEK=1000;
    private NorverioEventTimerDispatcher  norverioEventTimerDispatcher=new NorverioEventTimerDispatcher();
    private final Vector<RegistrovaniListener> listeners=new Vector<RegistrovaniListener>();
    /**
     * Guards listeners and is the monitor run waits on while no listener is registered;
     * addIntervalTimerListener notifies it.
     */
    private final Object lock=new Object();
    private static NorverioIntervalTimer norverioIntervalTimer=null;
    private static boolean debug=false;
    private NorverioIntervalTimer() {
    }
    /**
     * Synchronized on the class so that two first calls cannot create and start two threads.
     */
    public synchronized static NorverioIntervalTimer getInstance() {
         if(norverioIntervalTimer==null){
            norverioIntervalTimer=new NorverioIntervalTimer();
            norverioIntervalTimer.start();
        }
        return norverioIntervalTimer;
    }
    @Override
    public void run() {        
      do{
        try{
            synchronized (lock) {
                   // Pruning runs before the empty check, so removing the last stale listener
                   // sends the thread to wait in the same pass.
                   norverioEventTimerDispatcher.ukloniIzbacene();
                   if(listeners.isEmpty()){
                      //ako nema slusalaca, cekaj dok se neki ne doda
                      logInfo("NorverioIntervalTimer 2B Queue thread prazan i zaustavljen je...");
                      // Releases lock while waiting; once woken by notifyAll, the loop still
                      // pauses for WAIT_TIME before the next scan.
                      lock.wait();
                   }else{
                      logInfo("RADI...");
                      norverioEventTimerDispatcher.signal();
                   }
                }         
            // Called outside the synchronized block so that add and remove calls are not blocked
            // during the pause between scans.
            AL.waitSeconds(WAIT_TIME);
         }catch(InterruptedException ex){
               AL.logException(ex);
            }
        }while(!isInterrupted());
    }
    public void addIntervalTimerListener(final NorverioIntervalTimerListener asl, final int intervalINSec,NorverioTaskData td){
      // Example: intervalINSec 2 throws and 3 is accepted; duplicate registrations of the same
      // listener are kept as separate entries.
      if(MIN_INTERVAL_TIME>intervalINSec){
            throw new RuntimeException("Minimalno vreme koje mozete zadati je :" +MIN_INTERVAL_TIME+" sekundi!" );
      }
      synchronized (lock) { 
          listeners.add(new RegistrovaniListener(asl,intervalINSec,td));   
          logInfo("NorverioIntervalTimer Queue thread nije prazan startovan je...");
          lock.notifyAll();
      }
   }
     
   
    public void removeIntervalTimerListener(final NorverioIntervalTimerListener asl){
        synchronized(lock){
            for (Iterator<RegistrovaniListener> iterator = this.listeners.iterator(); iterator.hasNext();) {
                RegistrovaniListener registovaniSlusac = iterator.next();
                // Matches by identity and removes only the first registration of that listener;
                // returning right after Vector.remove keeps the iterator from being advanced over
                // the changed Vector.
                if(registovaniSlusac.listener==asl){
                    listeners.remove(registovaniSlusac);
                    return ;
                }
            }
        }
    }
    private  static class NorverioEventTimerDispatcher {

        /**
         * Only the application in the selected tab of the current group gets events, and only its
         * first listener whose due time has passed fires, so at most one listener is dispatched
         * per scan. lastTimeActiv is set before the dispatch, so the next due time counts from
         * this moment.
         */
        public void signal() {
            NorverioTaskData td = getCurentNorverioTaskData();
            if (td == null) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            for (RegistrovaniListener registrovaniListener : norverioIntervalTimer.listeners) {
                if (td == registrovaniListener.td) {
                    if (currentTime >= registrovaniListener.getTimeStart()) {
                        registrovaniListener.lastTimeActiv = currentTime;//Rezervisati momenat vremena...
                        dispatchEvent(registrovaniListener.listener);
                        return;
                    }
                }
            }
        }
        private NorverioTaskData getCurentNorverioTaskData(){
            NorverioGroupInfo tekucagrupa=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
            // Tab index 0 yields no task data, so nothing fires while that tab is selected.
            if(tekucagrupa.rightTabbedPane.getSelectedIndex()==0){
               return null; 
            }                 
            JPanel p = (JPanel)tekucagrupa.rightTabbedPane.getSelectedComponent();
            if(p==null){
                return null;
            }
             NorverioAppl app=NorverioTaskData.getAppByPanel(tekucagrupa.getApps(), p);
             if(app==null){
                 return null;
             }             
            return app.getNorverioTaskData();
        }
        private void dispatchEvent(final NorverioIntervalTimerListener listener) {
            // Each event runs on a new thread so a slow listener does not hold up the scan loop or
            // the lock; a listener can therefore be called again while an earlier call is still
            // running.
            new Thread(new Runnable() {
                @Override
                public void run() {                     
                   listener.intervalTimerEventReceived(new NorverioIntervalTimerEvent(NorverioIntervalTimer.norverioIntervalTimer,new Date(System.currentTimeMillis()))); 
                }
            }).start();
        }        
        /**
         * Loops over a toArray snapshot so removals from the Vector do not disturb the loop. A
         * listener registered at 10000 ms is first checked at a scan after 13000 ms and is removed
         * if no app in any group still holds its task data.
         */
        public void ukloniIzbacene(){
          Hashtable<JScrollPane, NorverioGroupInfo> groups=(Hashtable<JScrollPane, NorverioGroupInfo>)AL.getMainField("groups");
          long currentTime=System.currentTimeMillis();
          Collection<NorverioGroupInfo> vals = groups.values();
          Object[] allList=norverioIntervalTimer.listeners.toArray();
          for(int i=0;i<allList.length;i++){  
            final RegistrovaniListener registrovaniListener=(RegistrovaniListener) allList[i];          
             if(registrovaniListener.lastTimeActiv+SEK*MIN_INTERVAL_TIME<currentTime){
                 //ako je aplikacija izbacena, izbaci listener iz liste
                 if(isAppIzbacena(registrovaniListener.td,vals )){                    
                    norverioIntervalTimer.listeners.remove(registrovaniListener) ;
                    logInfo("NorverioIntervalTimer Queue thread... izbacen listener"+registrovaniListener);
                 }
             }
             
          }
        }
       /**
        * Compares task data by identity across every app of every group and returns true only when
        * none of them holds it.
        */
       private boolean isAppIzbacena(NorverioTaskData td, Collection<NorverioGroupInfo> vals) {
                for (NorverioGroupInfo grupa :vals) {
                   Vector<NorverioAppl> apps = grupa.getApps();
                   for (NorverioAppl norverioAppl : apps) {
                         if(norverioAppl.getNorverioTaskData()==td){
                                return false;
                         }                       
                     }
                }
          return true;
      }
    }
    public static class RegistrovaniListener{
        public NorverioIntervalTimerListener listener;
        public int intervalINSec;
        public long lastTimeActiv;
        public NorverioTaskData td;
        public RegistrovaniListener(NorverioIntervalTimerListener listener, int intervalINSec,NorverioTaskData td) {
            this.listener = listener;
            this.intervalINSec = intervalINSec;
            this.td = td;
            // Counting from registration means the first event comes one full interval after the
            // listener is added, not at once.
            this.lastTimeActiv=System.currentTimeMillis();
        }
        /**
         * Example: intervalINSec 5 and lastTimeActiv 10000 give 15000, so signal fires at the
         * first scan at or after that time.
         */
        public long getTimeStart(){
             return intervalINSec*SEK+lastTimeActiv;
         }
    }
    /**
     * Messages reach AL.logInfo only while debug is true.
     */
    private static void logInfo(String description) {
        if(debug){
            AL.logInfo(description);
        }
    }
}
