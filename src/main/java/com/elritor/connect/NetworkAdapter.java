/*
 * Operations a network backend offers; each takes request parameters in a Bundle and returns a
 * reply Bundle, which an implementation may return as null.
 */
package com.elritor.connect;

import android.os.Bundle;

public interface NetworkAdapter {

    Bundle login(Bundle params);

    Bundle register(Bundle params);

    Bundle update(Bundle params);

    Bundle getStatus(Bundle params);

    Bundle sendMessage(Bundle params);

    Bundle createOrder(Bundle params);

    Bundle searchNumber(Bundle params);

    Bundle logout(Bundle params);

    Bundle crashReport(Bundle params);

}
