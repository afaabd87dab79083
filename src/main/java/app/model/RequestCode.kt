/*
 * Enum that carries integer request codes; MULTIPLE maps to 1001.
 */
package app.model

enum class RequestCode(var requestCode: Int) {

    MULTIPLE(1001);


}
