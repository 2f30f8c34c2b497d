// Stand-in for Anko (not served by the registry): only the member the app calls.
package org.jetbrains.anko

import android.content.Context

val Context.ctx: Context
    get() = this
