// Stand-in only, not a JVerification class: the carrier gateway that the real service asks, over mobile data,
// for the masked number of the SIM and for its login token. None is reachable here, so by default the service
// cannot verify the number and answers as it does then; a test may set what the gateway answers.
package cn.jiguang.verifysdk.api;

public final class CarrierGateway {
    private static volatile String maskedNumber;
    private static volatile String token;

    private CarrierGateway() {
    }

    /** The gateway knows the SIM's number (masked) and, unless token is null, hands out that token. */
    public static void answer(String maskedNumber, String token) {
        CarrierGateway.maskedNumber = maskedNumber;
        CarrierGateway.token = token;
    }

    /** No gateway reachable again. */
    public static void reset() {
        answer(null, null);
    }

    static String maskedNumber() {
        return maskedNumber;
    }

    static String token() {
        return maskedNumber != null ? token : null;
    }
}
