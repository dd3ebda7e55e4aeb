/*
 * Offers a parse method that takes a file path and returns nothing.
 */
package com.belrivan.bico.io.file

class FitWorkoutParser {
    fun FitWorkoutParser() {

    }

    fun parse(filePath: String) {
    }
}
