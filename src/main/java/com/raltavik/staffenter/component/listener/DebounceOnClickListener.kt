package com.raltavik.staffenter.component.listener

import android.view.View

/* The DebounceOnClickListener class is a custom OnClickListener that implements a debounce mechanism,
which prevents multiple rapid clicks on a view. */
class DebounceOnClickListener(
    private val interval: Long, // length of time (in milliseconds) to wait before allowing another click to be registered.
    private val listenerBlock: (View) -> Unit // function block to be executed upon a valid click event.
) : View.OnClickListener {

    /**
     * Starting at 0 lets the first click pass for any interval shorter than the current epoch
     * time.
     */
    private var lastClickTime: Long = 0 // start Point in time !

    override fun onClick(v: View) {
        // System.currentTimeMillis() returns the time in milliseconds since January 1, 1970 00:00:00 UTC (Coordinated Universal Time).
        val currentTime = System.currentTimeMillis() // current click time (in milliseconds).
        // Example with interval 500 and clicks at t, t+300 and t+600. The second click is dropped,
        // and the third runs because dropped clicks do not move lastClickTime.
        if (currentTime - lastClickTime >= interval) { // The time interval (in milliseconds) to check against, i.e., how much time must pass between consecutive clicks to consider them valid.
            lastClickTime = currentTime
            listenerBlock(v)
        }
    }
}

// This is an extension function that can be called on any View object (e.g., a Button, TextView, etc.).
fun View.setOnClickListener(debounceInterval: Long, listenerBlock: (View) -> Unit) {
    // The Long first parameter separates this from the platform overload. It replaces any listener
    // already set on the view.
    this.setOnClickListener(DebounceOnClickListener(debounceInterval, listenerBlock))
}
