package app.binding

import e.d.l_2

/**
 * Every callback is a no-op, so attribution and conversion results are ignored.
 */
class ConversionListener : l_2 {

    override fun a(attributionData: Map<String, String>) {
    }

    override fun a(errorMessage: String) {
    }

    override fun b(errorMessage: String) {
    }


    override fun b(conversionData: Map<String, String>) {
    }
}
