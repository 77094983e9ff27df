// Stand-in server for tests and the start, not the real one: the sign-up pages of the HTTP pipe
// server (RegistrationService): user id check, one-time passwords, the exchange packages of
// data/exchange_master.txt and the registration that follows a purchase.
package standin;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

/**
 * CheckUserID.aspx, GenerateOTP.aspx, ValidateOTP.aspx, getExchangeMaster.aspx and
 * UserRegistration.aspx. The OTP replies are the bare texts RegistrationFragment compares
 * ("Updated Sucessfully", "Error in Update", "Valid OTP", "Invalid OTP", the app's spelling);
 * the others carry their text in 19=, which the app shows.
 */
final class RegistrationPages {
    private final StandInData data;
    private final String exchangeMaster;

    private RegistrationPages(StandInData data, String exchangeMaster) {
        this.data = data;
        this.exchangeMaster = exchangeMaster;
    }

    /** Registers the five pages on the pipe server, with the packages of dataDir/exchange_master.txt. */
    static PipeServer addTo(PipeServer pipe, StandInData data, Path dataDir) throws IOException {
        StringBuilder b = new StringBuilder("0");
        for (String[] f : StandInData.rows(dataDir.resolve("exchange_master.txt"), 3)) {
            String[] inst = f[2].split(",");
            b.append('!').append(f[0]).append('~').append(f[1]).append('#').append(inst[0].strip());
            for (int i = 1; i < inst.length; i++)
                b.append('$').append(inst[i].strip());
        }
        RegistrationPages p = new RegistrationPages(data, b.toString());
        return pipe.handle("CheckUserID.aspx", p::checkUserId)
                .handle("GenerateOTP.aspx", p::generateOtp)
                .handle("ValidateOTP.aspx", p::validateOtp)
                .handle("getExchangeMaster.aspx", t -> p.exchangeMaster)
                .handle("UserRegistration.aspx", p::register);
    }

    private static boolean mobile(String s) {
        return s.matches("[0-9]{10}");
    }

    /** Body 67=id. Reply {@code 0|19=User id is available} or {@code 1|19=<why not>}. */
    private String checkUserId(Map<String, String> t) {
        String id = PipeServer.text(t.get("67")).strip();
        if (id.isEmpty())
            return "1|19=User id cannot be empty";
        return data.idTaken(id) ? "1|19=User id already exists" : "0|19=User id is available";
    }

    /**
     * Body 67=mobile|5=unified. Issues a new OTP to the number and prints its text message
     * (tests read it with StandInData.otp).
     * A number that is not ten digits, or that an account already holds, is refused.
     */
    private String generateOtp(Map<String, String> t) {
        String m = PipeServer.text(t.get("67")).strip();
        if (!mobile(m) || data.idTaken(m))
            return "Error in Update";
        String otp = data.issueOtp(m);
        // The text message the number would get
        if (!Boolean.getBoolean("standin.quiet"))
            System.err.println("[standin pipe] SMS to " + m + ": your OTP is " + otp);
        return "Updated Sucessfully";
    }

    /** Body 67=mobile|5=unified|6=otp: the OTP last issued to that number, used once. */
    private String validateOtp(Map<String, String> t) {
        return data.checkOtp(PipeServer.text(t.get("67")), PipeServer.text(t.get("6")))
                ? "Valid OTP" : "Invalid OTP";
    }

    /**
     * Body 501=id|502=password|503=email|504=phone|505=name|506..508|509=privileges
     * ("seg:inst:delay:allTicks:bestFive" joined by '~')|510=product|511..513|514=purchase token|515.
     * Adds the user with those privileges. Reply {@code 0|19=..} or {@code 1|19=<why not>}: no
     * purchase token, no privileges, or a taken id.
     */
    private String register(Map<String, String> t) {
        String id = PipeServer.text(t.get("501")).strip();
        String privileges = PipeServer.text(t.get("509")).strip();
        if (PipeServer.text(t.get("514")).isBlank())
            return "1|19=No purchase to register";
        if (id.isEmpty() || privileges.isEmpty())
            return "1|19=User id and privileges are required";
        if (!data.addUser(id, PipeServer.text(t.get("502")), privileges.replace('~', '$'),
                PipeServer.text(t.get("504")), PipeServer.text(t.get("503"))))
            return "1|19=User id already exists";
        return "0|19=Registration successful. Please login";
    }
}
