/*
 * Holds one shared ScopeHolder, created when the class loads, and the ClickResult value type.
 * ClickResult pairs an integer code with a success flag and compares by both fields, so equal
 * results match as map keys or in repeat checks.
 */
package unnamed;

public final class ResponseValidator {
   public static final ResponseValidator INSTANCE = new ResponseValidator();

   public static final ScopeHolder scopeHolder = new ScopeHolder();

   private ResponseValidator() {
   }

   public static final class ClickResult {
      public final int code;
      public final boolean isSuccess;

      public ClickResult(int code, boolean isSuccess) {
         super();
         this.code = code;
         this.isSuccess = isSuccess;
      }

      @Override
      public String toString() {
         return "PingOutcome(code=" + this.code + ", isSuccess=" + this.isSuccess + ')';
      }

      @Override
      public int hashCode() {
         // Combines the fields as 31 * hash(code) + hash(isSuccess). For code 200 and true this is
         // 200 * 31 + 1231 = 7431. It agrees with equals because both use exactly the same two
         // fields.
         int result = Integer.hashCode(this.code);
         result = result * 31 + Boolean.hashCode(this.isSuccess);
         return result;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof ClickResult)) {
            return false;
         } else {
            ClickResult that = (ClickResult)other;
            if (this.code != that.code) {
               return false;
            } else if (this.isSuccess != that.isSuccess) {
               return false;
            } else {
               return true;
            }
         }
      }
   }
}
