package it.selsator.billing.listeners;

import it.selsator.billing.utils.IabHelper;
import it.selsator.billing.utils.IabResult;

/**
 * Reports the billing setup result; on success it also hands over the helper.
 */
public interface IabHelperListeners {

    void onSetUpFail(IabResult result);
    void onSetUpSucces(IabResult result,IabHelper helper);

}
