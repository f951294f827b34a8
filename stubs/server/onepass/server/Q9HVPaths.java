/*
 * The stand-in backend's Q9 ("qosc", BU 10) and Healthy Vision ("hvec", BU 9) paths
 * (network/Q9ApiInterface, network/HVApiInterface): the same shapes as THMD's under their own
 * prefix, over their own clinics. Part of the stand-in server (StandInServer), not the real backend.
 */
package onepass.server;

class Q9HVPaths {

    static void register(StandInServer s) {
        THMDPaths.registerClinicBU(s, "qosc", 10);
        THMDPaths.registerClinicBU(s, "hvec", 9);
    }
}
