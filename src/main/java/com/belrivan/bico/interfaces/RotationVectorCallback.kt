/*
 * Delivers each rotation-vector reading wrapped in a RotationVectorObject.
 */
package com.belrivan.bico.interfaces

import com.belrivan.bico.objects.RotationVectorObject

interface RotationVectorCallback {
    fun rotationVectorHandler(rotationVectorObject: RotationVectorObject)
}
