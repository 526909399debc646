/*
 * Observable that marks itself changed and passes the SDK instance to its observers.
 */
package app.inapp4

import app.model.SdkInstance
import java.util.Observable

internal class InAppObservable : Observable() {

    fun notifyChange(sdkInstance: SdkInstance) {
        setChanged()
        notifyObservers(sdkInstance)
    }
}
