// Stand-in for the device vendor's NdtHelper (com.ndt.ppcs_api): the app creates one (common/ActivationCodes) and
// calls nothing on it.
package com.ndt.ppcs_api;

public class NdtHelper {
    public NdtHelper() {
    }
}
