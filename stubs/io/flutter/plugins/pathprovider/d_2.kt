// Stand-in for the path provider plugin: it holds the application Context.
package io.flutter.plugins.pathprovider

import android.content.Context

class d_2(var context: Context)
