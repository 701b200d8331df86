// Stand-in for the publisher SDK's payment parameters.
package com.t.common;

public class PaymentParam {
    public final String serverId, serverName, roleId, roleName, productId, productName, currency, extension;
    public final float amount;

    public PaymentParam(String serverId, String serverName, String roleId, String roleName, String productId,
            String productName, float amount, String currency, String extension) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.productId = productId;
        this.productName = productName;
        this.amount = amount;
        this.currency = currency;
        this.extension = extension;
    }
}
