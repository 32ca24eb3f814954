/*
 * Gson TypeToken subclass declared without a type argument and with no members of its own.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

public final class AdTypeToken extends TypeToken {}
