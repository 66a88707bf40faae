// Stand-in for a Java VM that reports a Sun vendor (java.vendor "Sun Microsystems Inc."); current VMs report another vendor.
//
// Application.init starts the remote control by the supervisor program (com/DnDatagramThread, OPC
// mode) only on a VM whose vendor starts with "Sun ". This launcher sets java.vendor as such a VM
// reports it, before anything reads it, and then runs Application.main(args) unchanged, so
// Application's other Sun-VM branches (window size, no priority change around log-on) apply too:
//   java -cp target/classes standin.SunVmLauncher [args]
package standin;

import obronex.v2k.servicetool.application.Application;

public class SunVmLauncher {

    public static void main(String[] args) {
        System.setProperty("java.vendor", "Sun Microsystems Inc.");
        Application.main(args);
    }
}
