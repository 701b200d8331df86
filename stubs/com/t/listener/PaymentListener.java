// Stand-in for the publisher SDK's PaymentListener.
package com.t.listener;

public interface PaymentListener {
    void paymentSuccess(String msg);
    void paymentFailed(String msg);
    void setupHelperFailed();
    void otherPaymentFinish();
    void paymentStart(String msg);
}
