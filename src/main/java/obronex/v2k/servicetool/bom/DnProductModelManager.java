package obronex.v2k.servicetool.bom;

import com.configit_software.calc.CS_Calc;
import com.configit_software.calc.CS_CalcValue;
import com.configit_software.ctrlmngr.CS_Conflicts;
import com.configit_software.ctrlmngr.CS_CtrlMngr;
import com.configit_software.ctrlmngr.CS_Exception;
import com.configit_software.ctrlmngr.CS_VarSelection;
import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Set;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.gui.GUIComponent;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.InputHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PMDialog;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.io.File;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * This is a Data Native model to communicate with the ProductModel.
 * It will create groups of ak2 and ProductModel_variables that will be
 * read and written to synchronous.
 */
public class DnProductModelManager {
   
   private static DnProductModelManager m_instance = null;                       // This is the class handler.
   private static CS_CtrlMngr m_ctrlmngr = null;                                 // This is the Configit handler.
   private static CS_Calc calc = null;                                           // This is the calculation Configit handler.
   private static CS_CalcValue result = null;                                    // This is a calculation result.
   private static boolean bNoCtrlmngr = false;                                   // This var is set when the PM was not found.
   private static boolean m_bPmUpdate = false;                                   // This param is set when PM is updated with at least one new value.
   private static HashMap m_atts = null;                                         // This var holds a list of all the PMvariables with correspodning addresses.
   private static int m_nManagers = 0;                                           // This is the current nr of productmodelmanagers.
   private static int updates = 0;                                         
   private static boolean m_bReportError = true;                                 // If knowledge of error form productmodel should be forwarded.
   private static boolean m_bReportAllError = false;                             // If knowledge of all errors form productmodel should be forwarded.  
   private static boolean m_bDebugProductModel = false;
   private boolean m_bDoInitialUpdate = true;
   
   private DnDataObject dataObject = null;                                        // This is a data object towards an AK2.
   private static DnDataObjectCollection dataObjects = null;                         // This is a collection of all AK2 data objects.
   private static DnDataObject LockSwitchObject = null;                              // This is a special object Towards data that signal a lock event.
   private static DnDataObjectCollection LockSwitchObjects = new DnDataObjectCollection(); // This is a special collection of objects that signal a lock event.
   private   CS_Conflicts AK2Conflicts = null;
   private DnBomManager bom = DnBomManager.instance();                             // This is a handler towards the bom manager.
   
   /**
    * This is the class instantiater.
    * If it's called the first time the Productmodel will be mapped 
    * directly according to the config file.
    * @return Production Model Instance.
    */
   public static DnProductModelManager instance(){
      if(m_instance == null){                                                    
         m_instance = new DnProductModelManager();                               
      }
      else if(m_ctrlmngr == null){
         // After closeDownManager has dropped the Configit handler, the existing instance is
         // rebuilt in place by calling the initializer method again, so callers keep the same
         // object.
         m_instance.DnProductModelManager();
      }
      return(m_instance);                                                        
   }
   public void closeDownManager(){
      if (m_atts != null){
         m_atts.clear();
         m_atts = null;
      }
      if (dataObjects != null){
         // The collection is cleared but kept, so a later init reuses it.
         dataObjects.getCollection().clear();
      }
      if (LockSwitchObject != null)
         LockSwitchObject = null;
      if (LockSwitchObjects != null)
         LockSwitchObjects.getCollection().clear();
      DnEnumerations.instance().clear();
      if (m_ctrlmngr != null){
         // The configuration is reset before the handler is dropped. A null handler makes the next
         // instance() call reinitialise.
         m_ctrlmngr.resetConf();
         m_ctrlmngr = null;
         m_nManagers--;
      }
      System.out.println(TimeFormatter.instance().getDebugTimeStamp()+" Closedown Productmodel manager");
   }
   
   
   
   /**
    * Constructor for forced close and open Manager.
    */
   public DnProductModelManager()
   {
      // The constructor only delegates to the void method of the same name. That method is an
      // ordinary method, so instance() can call it again to reopen the product model.
      this.DnProductModelManager();
   }
   
   /**
    * Create the PM and buils up all variable configuration.
    */
   public void DnProductModelManager()
   {
      long sec = 0;
      
      // Read on every init, so the setting can change between close and reopen.
      bNoCtrlmngr = Boolean.valueOf( PersistentData.getStringValue("ConfigitDisabled", "false")).booleanValue();
      
      // When Configit is disabled or a handler already exists, no new handler is created.
      if( bNoCtrlmngr || (m_ctrlmngr != null) )
      {
         System.out.println(TimeFormatter.instance().getDebugTimeStamp()+" ConfigIt is disabled");
      }
      else
      {
         // Both settings default to "1", so reporting is on. A value of 0 or less turns it off,
         // and a non-numeric value throws NumberFormatException.
         m_bReportError = (0 < Integer.parseInt(PersistentData.getStringValue("ReportConfigitInfo", "1")));
         m_bReportAllError = (0 < Integer.parseInt(PersistentData.getStringValue("ReportAllConfigitInfo", "1")));
         try{
            String path = DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
            m_ctrlmngr = new CS_CtrlMngr(path+File.separator+PersistentData.getStringValue("ProductModelFilename", "pm.vt"), 1);
            m_ctrlmngr.resetConf();
            // With ConfigitCalcDisabled set, no new calculation handler is created. While calc is
            // null, isShowAllowed and isValidPMFunction always return true.
            if( !Boolean.valueOf( PersistentData.getStringValue("ConfigitCalcDisabled", "false")).booleanValue() )
               calc = new CS_Calc(path+File.separator+PersistentData.getStringValue("ProductModelFilename", "pm.vt"));
            if(dataObjects == null)
               dataObjects = new DnDataObjectCollection();
            // InitializeProductModel adds to dataObjects, so the collection must exist before this
            // call.
            InitializeProductModel();
         } catch(CS_Exception CfgErr) {
            // Marks the PM as absent, so the read, show and validity checks all fall back to
            // allowing everything.
            bNoCtrlmngr = true;
            if(m_ctrlmngr != null)
               m_ctrlmngr = null;
         }
      }
      
      // Counted only when a handler exists. closeDownManager decrements only when it releases one,
      // which keeps the two sides balanced.
      if( m_ctrlmngr != null ) m_nManagers ++;
      
      // The lock switch object is created once across re-inits. closeDownManager nulls it, so it
      // is recreated on the next init.
      if( (LockSwitchObject == null) || (LockSwitchObjects == null) )
      {
         try {
            String address = GUIPreParser.instance().getLockAddress();
            if( (address != null) && (address.length() > 0))
            {
               // If creation fails, LockSwitchObject stays null, and isControllerLocked then
               // always returns false.
               LockSwitchObject = bom.create(address);          // Create a data object with id.
               LockSwitchObjects.add(LockSwitchObject);
               LockSwitchObjects.readSync();                     // The lock state as the controller has it now.
            }
         } catch(Exception e) {
            ErrorHandler.report(2, "Could not create dataobject for Main switch ", e.getMessage());
         }
      }
   }
   
   /**
    * This method adds an attribute from screenPreparser to the productmodel to be able to update
    * productmodelvariable with correspodning value.
    * @return <code>true</code> if attr was added.
    */
   static public boolean addInitAttr(Attributes attr)
   {
      boolean bRc = false;
      String szPmwr = null;
      String szAddr = null;
      
      // The map is created lazily because attributes are registered before any manager exists.
      if( m_atts == null ) m_atts = new HashMap();
      // Search trough the attributes to find address and Pmwr value.
      if( attr != null ) {
         int nTags = attr.getLength();
         for( int i = 0; i < attr.getLength(); i++ ) {
            if( m_atts != null ) {
               String qName = attr.getQName(i);
               // Attributes are matched on their trimmed qualified names. Both ak2:pmwr and
               // ak2:address must be present on the same element.
               if( qName.trim().compareTo("ak2:pmwr") == 0 )
                  szPmwr = attr.getValue(i);
               else if( qName.trim().compareTo("ak2:address") == 0 )
                  szAddr = attr.getValue(i);
            }
         }
         
      }
      try {
         if( (szPmwr != null) && (szAddr != null) ) {
            // The first address registered for a variable wins. A duplicate returns false and
            // leaves the map unchanged.
            if (!m_atts.containsKey(szPmwr)) {
               m_atts.put(szPmwr,szAddr);
               bRc = true;
            }
         }
      } catch( NullPointerException e ) {} // Ignore errors here.
      
      return(bRc);
   }
   
   /**
    * This method will first check if the variable is defined, it will then check with producmodel if access is allowed.
    * @return <code>true</code> if allowed to read.
    */
   public boolean isReadAllowed(String m_szNew_CfgItRd){
      boolean bRc=true;
      // With no PM, everything is readable. Otherwise only a value in state 4 hides the variable.
      if( !bNoCtrlmngr && (m_szNew_CfgItRd != "") )
         if( m_ctrlmngr.getState( m_szNew_CfgItRd, 0 ) == 4 )   // State 4: variable is hidden
            bRc = false;
      return(bRc);
   }
   
   /**
    * This is convenus for the configit boolean operation.
    * Note: This function will only work if the calculations are configured in the productmodelvt file.
    * @return <code>true</code> if showing is allowed.
    */
   public synchronized boolean isShowAllowed(String m_szNew_CfgItShow){
   
      boolean bResult = true;
      String szDomain   = "";
      String szFunction = "";
      String szFuncName = "";
      String szFuncArg = "";
      String szStr = "";
      int myInt = 0;
      CS_CalcValue[] args = null;
      
      
      if( calc != null && !bNoCtrlmngr && (m_szNew_CfgItShow != "") ) {
         
         // The expected form is "namespace.function" or "namespace.function(n)" with one integer
         // argument. For example, "ns.f(3)" calls f in ns with the int value 3. Tokens after the
         // second are ignored.
         StringTokenizer tok = new StringTokenizer(m_szNew_CfgItShow, ".");
         if( tok.hasMoreTokens() ) {
            szDomain = tok.nextToken();
            // An unknown namespace or a missing function part leaves the result true.
            if( tok.hasMoreTokens()&& calc.hasNamespace(szDomain))
            {
               szFunction = tok.nextToken();
               if( szFunction.indexOf("(") > 0 ) {
                  szFuncName = szFunction.substring(0,szFunction.indexOf("("));
                  szFuncArg = szFunction.substring((szFunction.indexOf("(")+1),szFunction.indexOf(")"));
                  args = new CS_CalcValue[1];
                  // A non-integer argument throws NumberFormatException, which is not caught here.
                  myInt = Integer.parseInt(szFuncArg);
                  args[0] = CS_CalcValue.createIntValue(myInt);
               } else {
                  szFuncName = szFunction;
                  args = new CS_CalcValue[0];
               }
               result = calc.callFunction(m_ctrlmngr, szDomain, szFuncName, args );
               if( result.m_type == 0 ) {                 // Type 0: undefined result
                  System.out.println("UNDEFINED");
                  bResult = false;
               } else {
                  bResult = result.m_bool_value;
               }
            }
         }
         
      }
      
      return(bResult);
   }
   
   public static boolean isPmUpdated()
   {
      return(m_bPmUpdate);
   }

   public static boolean DoesPMExist(){
      return(!bNoCtrlmngr);
   }
   
   /**
    * This function returns the lock state of the machine.
    * It will only work if a lock switch object and the product model are present.
    */
   public boolean isControllerLocked()
   {
      if (LockSwitchObject == null)
         return(false);
      
      if( m_ctrlmngr != null ) {
         
         // Any value other than "0" counts as locked. Without a PM handler the controller is
         // reported as unlocked.
         if( LockSwitchObject.getValue().compareTo("0") == 0 )      // This will return a zero if no lock is requested
            return(false);
         else
            return(true);
      }
      return(false);
   }
   
   /**
    * This will sync all of the main lock switches and return the result.
    */
   public void UpdateMainSwitch()
   {
      int cnt = 0;
      if ( !(LockSwitchObject ==null) && !(LockSwitchObjects == null) )
      {
         WaitIndicator.Create();
           // Polls at most 10 reads so the loop always ends, even if the lock is never reported.
           while(!isControllerLocked() && cnt < 10)
           {
              cnt++;
            if (LockSwitchObjects.readSync()){
              System.out.println(TimeFormatter.instance().getDebugTimeStamp()+" LockswitchObjectvalue "+LockSwitchObject.getValue());
            }
           }
         WaitIndicator.Destroy();
      }        
      return;
   }
   
   
   /**
    * This function will change the global var for PM show value.
    * If the new value is invalid nothing will be done to the var.
    * @return Permitted show value or empty ("") if none
    */
   public String setNewPmShow(String szPmShow)
   {
      String m_szNew_CfgItShow = "";
      // Validation runs on the untrimmed string, but the trimmed one is returned. An empty result
      // means no usable function.
      if( !(szPmShow == null) && (szPmShow.length() > 0) && isValidPMFunction(szPmShow) && (szPmShow.charAt(0) != '\0') )
         m_szNew_CfgItShow = szPmShow.trim();
      return(m_szNew_CfgItShow);
   }
   
   /**
    * This function will change the global var for PM read value.
    * If the new value is invalid nothing will be done to the var.
    * @return Permitted read value or empty ("") if none
    */
   public String setNewPmRead(String szPmRead)
   {
      String m_szNew_CfgItRd = "";
      if( !(szPmRead == null) && (szPmRead.length() > 0) && isValidPMVariable(szPmRead) && (szPmRead.charAt(0) != '\0') ) m_szNew_CfgItRd = szPmRead.trim();
      return(m_szNew_CfgItRd);
   }
   
   
   /**
    * This function will change the global var for PM write value.
    * If the new value is invalid nothing will be done to the var.
    * @return Permitted write value or empty ("") if none
    */
   public String setNewPmWrite(String szPmWrite, GUIComponent.UserChoice m_userchoice)
   {
      // Change name var and check if we can read this value.
      String m_szNew_CfgItRdWr = "";
      if( !(szPmWrite == null) && (szPmWrite.length() > 0) && (szPmWrite.charAt(0) != '\0') && isValidPMVariable(szPmWrite) ) {
         m_szNew_CfgItRdWr = szPmWrite.trim();
         
         // Temp var to check if we can use a reference choice.
         int nCurrentValue = getCurrentNumValue(m_szNew_CfgItRdWr);
         // Preloads the current PM choice so that a later write of the same value is skipped by
         // setCurrentValueInt.
         if( nCurrentValue != -1 ) m_userchoice.iCurrentchoice = nCurrentValue;
      }
      
      return(m_szNew_CfgItRdWr);
   }
   
   
   /**
    * This function checks if we can read from this ProductModel Variable.
    * @return Current numerical value defined with the passed m_szNew_CfgItRdWr or -1 if none.
    */
   public int getCurrentNumValue(String m_szNew_CfgItRdWr)
   {
      
      if( !bNoCtrlmngr && (m_szNew_CfgItRdWr != "") )
         return(m_ctrlmngr.getSelectedValue( m_szNew_CfgItRdWr ));
      else
         return(-1);
   }
   
   /**
    * This function returns the current value in the controller.
    * @return Current string value defined with the passed m_szNew_CfgItRdWr or null if none.
    */
   public String getCurrentValue(String m_szNew_CfgItRdWr)
   {
      String szValue = null;
      int nChoice = getCurrentNumValue(m_szNew_CfgItRdWr);
      if( nChoice != -1 )
         szValue = m_ctrlmngr.getValueName( m_szNew_CfgItRdWr, nChoice );
      return(szValue);
   }
   
   /**
    * This function returns the current choice in the controller.
    * @return Current choice defined with the passed m_szNew_CfgItRdWr or -1 if none.
    */
   public int getCurrentChoice(String m_szNew_CfgItRdWr)
   {
      String szValue = null;
      if( !bNoCtrlmngr && (m_szNew_CfgItRdWr != "") )
         return(m_ctrlmngr.getSelectedValue( m_szNew_CfgItRdWr ));
      else
         return(-1);
   }
   
   
   /**
    * This function sets the current value in the controller.
    * Note: The datahandler will handle the errors.
    */
   public boolean setCurrentValueStr(String szValue, boolean bUseraction, GUIComponent.UserChoice m_userchoice)
   {
      boolean bRc = false;
      int nValue = -1;
      // szValue must not be null.
      if( szValue.length() > 0 && szValue != "") {
         
         try {
            //If this is a numeric value, it's all right
            if (m_userchoice.m_szCfgItWr.length() > 0 && m_userchoice.m_szCfgItWr != ""){
               nValue = Integer.parseInt(szValue);
               bRc = setCurrentValueInt(nValue, bUseraction, m_userchoice);
            }
            else
               bRc = true;
            
         } catch (NumberFormatException e) {
            //If this is an enum value, enumtranslate it and send it
            try {
               // A non-numeric value is translated through the enumeration of the write variable's
               // type. Only a key of 0 or more is written.
               nValue = DnEnumerations.instance().getEnumKey(GUIPreParser.instance().getType(m_userchoice.m_szCfgItWr),szValue);
            } catch (DnEnumerationException ex){
               return(false);
            }
            if (nValue > -1) {
               bRc = setCurrentValueInt(nValue, bUseraction, m_userchoice);
            } else {
               bRc = false;
            }
         }

      }
      return(bRc);
   }

    
   /**
    * This function sets the current value in the controller.
    * Note: The data handler will handle the errors.
    */
   public boolean setCurrentValueInt(int nValue, boolean bUseraction, GUIComponent.UserChoice m_userchoice)
   {
      // A negative value, a missing PM or no write variable counts as success with nothing done.
      if( (nValue >= 0) && !bNoCtrlmngr && (m_userchoice.m_szCfgItWr != "") ) {
         // Writing the current choice again is skipped and reported as success.
         if( m_userchoice.iCurrentchoice != nValue ) {
            
            boolean bRc = false;
            if( setCurrentValue( m_userchoice.m_szCfgItWr, nValue, m_userchoice ) ) {
               
               // The choice is re-read from the PM so that it reflects the model's actual
               // selection.
               m_userchoice.iCurrentchoice = getCurrentChoice( m_userchoice.m_szCfgItWr );
               // Only user actions refresh the current window.
               if( bUseraction ) GUIWindowHandler.instance().getCurrentWindow().refresh(true);
               m_bDoInitialUpdate = false;
               // This flag is only ever set to true in this class, so isPmUpdated reports whether
               // any value was changed since start.
               m_bPmUpdate = true;
               bRc = true;
            }
            return(bRc);
         }
         else return(true);
      }
      else
         return(true);
   }
   
   
   /**
    * This function sets the string value for an product model configit number value.
    */
   private boolean setCurrentValue(String szVarName, String szValue, GUIComponent.UserChoice m_userchoice)
   {
      
      // The value name is mapped to its index by linear search. An unknown name returns false.
      for( int n = 0; n < m_ctrlmngr.getDomainSize( szVarName ); n++ ) {
         if( szValue.compareTo( m_ctrlmngr.getValueName( szVarName, n ) ) == 0 ) {
            return( setCurrentValue( szVarName, n, m_userchoice) );
         }
      }
      return(false);
   }
   
   /**
    * This function sets the value for an product model configit number value.
    * Note: Errors will force the user to change settings or try again
    */
   private boolean setCurrentValue(String szVarName, int nValue, GUIComponent.UserChoice m_userchoice)
   {
      
      boolean bRc = false;                                                                             // Success flag.
      int numberAssigned = 0;                                                                          // Assigned bits testfield.
      CS_VarSelection[] AK2Query = null;
      // The current selections are captured before the assignment so that applySelections can
      // restore them if conflict resolution is cancelled or fails.
      AK2Query = m_ctrlmngr.getSelections();
      
      // Do a safety check.
      if( (szVarName.trim().length() > 0)
      && (nValue >= 0)
      && !bNoCtrlmngr
      && (szVarName != "")
      && (m_userchoice.iCurrentchoice != nValue) )
      {
         int nDomainSize = m_ctrlmngr.getDomainSize(szVarName);
         
         // Valid indices run from 0 to domain size minus 1.
         if( (0 <= nValue) && (nDomainSize > nValue) ) {
            // Set the new value in the PM
            m_ctrlmngr.assignValue(szVarName, nValue, true);
            // Check for relations and conflicts
            if( m_ctrlmngr.hasConflicts() ) {
               // A false result means the user cancelled, or a forced value could not be stored.
               // The snapshot then undoes the tentative assignment in the PM.
               if (!resolveAK2Conflicts() ){
               m_ctrlmngr.applySelections(AK2Query);
               }
               else
               {
                  bRc = true;
                  m_userchoice.iCurrentchoice = nValue;
               }
            } else {
               bRc = true;
               m_userchoice.iCurrentchoice = nValue;
               // Set the new value in the PM
               m_ctrlmngr.assignValue(szVarName, nValue, true);
            }
            
         } else {
            // Repeats of the same invalid value are reported only once per user choice.
            if( m_userchoice.nLastFailedValue != nValue ) {
               ErrorHandler.report(2, "Invalid choice!", "The variable '"+szVarName+"' has a valid range of choices from 0 to "+(nDomainSize)+" but a new choice of "+nValue+" was recieved.");
               m_userchoice.nLastFailedValue = nValue;
            }
         }
      }
      return(bRc);
   }

   private boolean resolveAK2Conflicts() {
      CS_VarSelection conflictSelection = null; 
      AK2Conflicts = m_ctrlmngr.getConflicts();
      String szErrVar = "";                        // Name of variable that the error is forced by.
      int iErrVarValue = -1;                        // key of a new value for a variable with values.
      String szErrVarValueName = "";       // key name of a new value for a variable with values.
      int iErrVarConflictValue = -1;               // key of value of another value that's overlapping.
      String NonConflictingChoice = "";            //Option the user has selected that does not conflict
      String type = "";                            //type of the variable we're looking at
      int force = 0;					//Choice in the messageDialog
      int counter = 0;

      szErrVar = m_ctrlmngr.getVarName(AK2Conflicts.m_forced_selection.m_variable);
      // Only the first value of the forced selection, and of each conflicting selection, is shown.
      iErrVarValue = AK2Conflicts.m_forced_selection.m_values[0];
      szErrVarValueName = m_ctrlmngr.getValueName(szErrVar, iErrVarValue);

      String[] ErrorArray = new String[AK2Conflicts.m_conflicting_selections.length];
      String[] SelectionArray = new String[AK2Conflicts.m_conflicting_selections.length];
      int[] iSelectionArray = new int[AK2Conflicts.m_conflicting_selections.length];

      // Collect the names and current values of all conflicting variables.
      for (int i = 0; i < AK2Conflicts.m_conflicting_selections.length; i++)
      {
         ErrorArray[i] = m_ctrlmngr.getVarName(AK2Conflicts.m_conflicting_selections[i].m_variable);
         iErrVarConflictValue = AK2Conflicts.m_conflicting_selections[i].m_values[0];
         SelectionArray[i] = m_ctrlmngr.getValueName(ErrorArray[i], iErrVarConflictValue);
      }

      //Show dialog to choose
      force = PMDialog.showMsg(szErrVar, szErrVarValueName, AK2Conflicts.m_conflicting_selections.length, ErrorArray, SelectionArray, true);

      // User cancelled - so values are not changed.
      if (force == 0)
         return(false);

      // Try again or force others
      if (force == 1)
      {
         //show each dialog and store the user choice as selection
         for (int z = 0; z < ErrorArray.length; z++)      // Iterate through each conflict            
         {
            type = GUIPreParser.instance().getType(ErrorArray[z]);
            // The per-value state lets the input dialog mark which choices can be forced.
            byte[] array = getForceableState(ErrorArray[z]);
            try {
               NonConflictingChoice = InputHandler.instance().getConflictString(  DnEnumerations.instance().getEnumTextList(type), ErrorArray[z], array);
               // Cancelling any single conflict dialog abandons the whole resolution.
               if (NonConflictingChoice != null) {
                  //convert the chosen enum text to its key
                  iSelectionArray[z] = Integer.parseInt(DnEnumerations.instance().getEnumKeyAsString(type, NonConflictingChoice));
               } else
                  return(false);
            } catch (Exception ex) {
               ErrorHandler.report(1, "Cannot send value, wrong type: " + ex.getMessage(), ex);
               return false;
            }
         }
         // StoreAll stops at the first failed store. Stores made before that are not undone here.
         if (StoreAll(ErrorArray, iSelectionArray))
            return true;
         else
            return false;
      }

      //Select all max
      if (force == 2)
      {
         for (int i1 = 0; i1 < ErrorArray.length; i1++)
         {
            iSelectionArray[i1] = m_ctrlmngr.getMax(ErrorArray[i1]);
         }
         if (StoreAll(ErrorArray, iSelectionArray))
            return true;
         else
            return false;

      }
      return false;
   }
   
   private boolean StoreAll( String[] variables, int[] values){
      for (int i = 0; i < variables.length; i++){
         if (!Store(variables[i], values[i]))
            return false;
      }
      return true;
   }
   
   private boolean Store(String variable, int value)
   {
      try {
         //This will go through bom
         dataObject = bom.create((String)m_atts.get(variable));
         //if the data object is not ok, we don't want to proceed
         if (dataObject == null)
            throw new Exception("Data object is null");
      } catch (Exception e) {
         ErrorHandler.report(3,"Data access problem",e);
         return false;
      }
      try {
         // The device is written before the PM, so the PM changes only if the device write did not
         // throw.
         dataObject.setValue(String.valueOf(value));
         m_ctrlmngr.assignValue(variable, value, true);
      } catch (Exception ex) {
         //We have a wrong type to send value, so cancel the write
         ErrorHandler.report(1, "Cannot send value, wrong type: " + ex.getMessage(), ex);
         return false;
      }
      return true;
   }
   /**
    * Returns one state byte per choice, indexed like the variable's domain.
    */
   public byte[] getForceableState(String name) {
      byte[] array = new byte[m_ctrlmngr.getDomainSize(name)];
      for (int i = 0; i < m_ctrlmngr.getDomainSize(name); i++) {
         array[i] = m_ctrlmngr.getState(name, i);
      }
      return array;
   }

   /**
    * This function will return true if szVarName is a present or not in the productmodel.
    * It will print an error message if the variable is wrong.
    * @param szVarName Name of the variable.
    * @return true if ok.
    */
   private boolean isValidPMFunction(String szVarName)
   {
      
      boolean bResult     = false;
      String szDomain   = "";
      String szFunction = "";
      String szFuncName = "";
      String szFuncArg = "";
      CS_CalcValue[] args = null;
      
      // Without a calculation handler or PM, every function name is accepted.
      if( calc != null && !bNoCtrlmngr ) {
         
         StringTokenizer tok = new StringTokenizer(szVarName, ".");
         if( tok.hasMoreTokens() ) {
            szDomain = tok.nextToken();
            
            if( tok.hasMoreTokens() && calc.hasNamespace(szDomain) ) {
               szFunction = tok.nextToken();
               if( szFunction.indexOf("(") > 0 ) {
                  szFuncName = szFunction.substring(0,szFunction.indexOf("("));
                  szFuncArg = szFunction.substring((szFunction.indexOf("(")+1),szFunction.indexOf(")"));
                  args = new CS_CalcValue[1];
                  int myInt = Integer.parseInt(szFuncArg);
                  args[0] = CS_CalcValue.createIntValue(myInt);
               } else {
                  szFuncName = szFunction;
                  args = new CS_CalcValue[0];
               }
               
               // Only the function name is checked. The parsed argument only has to be a valid
               // integer.
               if( calc.hasFunction(szDomain, szFuncName) )
                  bResult = true;
               else
                  ErrorHandler.report(1, "Wrong Productmodel Function name ", szFunction);
            }
            else
               ErrorHandler.report(1, "Wrong Productmodel Namespace ", szDomain);
         }
         
         return(bResult);
         
      } else
         return(true);
   }
   
   
   
   
   /**
    * This function will return true if szVarName is a present or not in the productmodel.
    * It will print an error message if the variable is wrong.
    * @param szVarName Name of the variable.
    * @return true if ok.
    */
   private boolean isValidPMVariable(String szVarName)
   {
      int nDomainSize = 0;
      if( !bNoCtrlmngr ) {
         try{
            // An unknown variable throws CS_Exception and leaves the domain size at 0, which makes
            // it invalid.
            nDomainSize = m_ctrlmngr.getDomainSize(szVarName);
         } catch( CS_Exception e ) {        
            if( m_bReportError ){
               // Unless all errors are to be reported, reporting is switched off after the first
               // failure.
               if( !m_bReportAllError ) m_bReportError = false; // Only report one time.
               
               ErrorHandler.report(1, "Unable to use product model variable '"+szVarName+"'", e);
            }
         }
         return( (nDomainSize > 0) );
      } else
         return(true);
   }
   
   
   /**
    * Converts a configit enum to number.
    */
   private int EnumToInt(String szEnumValue, String m_szNew_CfgItRdWr)
   {
      if( !bNoCtrlmngr ) {
         
         int nDomainSize = m_ctrlmngr.getDomainSize( m_szNew_CfgItRdWr );
         // Returns the index whose value name matches, or -1 if none matches or the PM is absent.
         for( int nChoice = 0; nChoice < nDomainSize; nChoice++ ) {
            if( szEnumValue.compareTo( m_ctrlmngr.getValueName( m_szNew_CfgItRdWr, nChoice ) ) == 0 )
               return(nChoice);
         }
      }
      return(-1);
   }
   
   
   /**
    * This function sets the value for an product model configit number value.
    */
   private boolean setCurrentValueInit(String szVarName, int nValue)
   {
      
      // Do a safety check.
      if( (szVarName.trim().length() > 0)
      && (nValue >= 0)
      && !bNoCtrlmngr
      && (szVarName != "") )
      {
         int nDomainSize = m_ctrlmngr.getDomainSize(szVarName);
         
         if( (0 <= nValue) && (nDomainSize > nValue) ) {
            // Set the new value in the PM
            m_ctrlmngr.assignValue(szVarName, nValue, true);
            // Check for relations and conflicts
            if( m_ctrlmngr.hasConflicts() ) {
               ErrorHandler.report(2, "Conflict in controller", LanguageManager.instance().simpleTranslate(szVarName)+" "+LanguageManager.instance().simpleTranslate("cant be set to")+" "+nValue);
            }
            
         } else {
            ErrorHandler.report(2, "Error assigning new choice in product model - invalid choice!", "The product model variable '"+szVarName+"' has a valid range of choices from 0 to "+(nDomainSize)+" but a new choice of "+nValue+" was recieved.");
         }
         return(!m_ctrlmngr.hasConflicts());
      }
      return(false);
   }
   
   
   /**
    * This function sets the string value for an product model configit number value.
    */
   private boolean setCurrentValueInit(String szVarName, String szValue)
   {
      
      // The value name is mapped to its index before the init assignment. An unknown name returns
      // false.
      for( int n = 0; n < m_ctrlmngr.getDomainSize( szVarName ); n++ ) {
         if( szValue.compareTo( m_ctrlmngr.getValueName( szVarName, n ) ) == 0 ) {
            return( setCurrentValueInit( szVarName, n ) );
         }
      }
      return(false);
   }
   
   
   /** This will init the productmodel with values read from the xml config file. */
   public boolean InitializeProductModel()
   {
      boolean bRc = false;
      // Clears all previous selections before the values read from the device are applied again.
      if (m_ctrlmngr != null)
         m_ctrlmngr.resetConf();

      // Needs the attributes registered through addInitAttr first. With an empty map, nothing is
      // read and false is returned.
      if( !bNoCtrlmngr && (m_ctrlmngr != null) && ( (m_atts != null) && (m_atts.size() > 0) )) {
         String szAddr = null;
         String szPmWr = null;
         Object[] keys;
         Set keySet = m_atts.keySet();
         if (bom != null) {
            // After the loop, the key array holds only the keys whose data object was created. It
            // is reused after readSync to pair each result with its variable, which assumes the
            // results come back in insertion order.
            keys = keySet.toArray();
            Vector createdKeys = new Vector();
            for(int n=0;n<keys.length;n++) {
               szPmWr = (String)keys[n];
               szAddr = (String)m_atts.get(szPmWr);
               if( (szPmWr != null) && (szAddr != null) && (szPmWr.trim().length() > 0) && (szAddr.trim().length() > 0) ) {
                  try {
                     dataObject = bom.create(szAddr);          // Create a data object with id.
                     dataObjects.add(dataObject);
                     createdKeys.add(szPmWr);
                  } catch(Exception e) {
                     ErrorHandler.report(2, "Could not create dataobject for address "+szAddr, e.getMessage());
                  }
               }
            } //end FOR
            keys = createdKeys.toArray();
            if (dataObjects.readSync()) {
               Vector results = dataObjects.getCollection();
               try {
               //Check all values were updated
                  for(int n=0;n<results.size();n++) {
                     dataObject = (DnDataObject)results.elementAt(n);
                     szAddr = dataObject.getIdentifier();

                     // The address of result n must equal the address mapped to key n. Mismatched
                     // entries are skipped rather than initialised with the wrong variable.
                     if( szAddr.compareTo( (String)m_atts.get((String)keys[n]) ) == 0 ) {

                        //This is a number
                        try {
                           // A numeric device value is used directly as the choice index. A
                           // non-numeric one falls through to a match by value name.
                           setCurrentValueInit((String)keys[n],Integer.parseInt(dataObject.getValue()));
                        } catch( CS_Exception e ) {
                           // Report a problem with initializing a productmodel variable.
                           ErrorHandler.report(2, "Unable to initialize product model variable "+(String)keys[n], "The variable "+(String)keys[n]+" is not present in the product model: "+e.getMessage());
                        } catch (NumberFormatException e) {
                           //We are dealing with a String

                           //Check if value can be set - otherwise exit
                           if (!setCurrentValueInit((String)keys[n],dataObject.getValue())){
                               // Report a problem with initializing a productmodel variable.
                              ErrorHandler.report(2, "Unable to initialize product model variable "+(String)keys[n], "The address "+dataObject.getIdentifier()+" did not return a valid value: "+dataObject.getValue());
                           }
                        }
                     }
                  }
               } catch (ArrayIndexOutOfBoundsException e) {}
               // True whenever the batch read succeeds, even if single variables failed to
               // initialise.
               bRc = true;
            }
         } //endif BOM not null
      } //endif CTRLMMGR not null
      return(bRc);
   }
      
   }
