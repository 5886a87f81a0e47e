/*
 * Where and how events are sent: the backend, the priority and the backend's extras.
 */
package transport;

import priorities.SendPriority;

/**
 * Holds a backend name, a send priority and an extras blob, set through Builder and read from
 * public final fields.
 */
public final class SendContext {
    public final String backendName;
    public final SendPriority priority;
    public final byte[] extras;

    private SendContext(String backendName, SendPriority priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String backendName;
        /**
         * Priority starts at DEFAULT, so a builder whose priority is never set yields DEFAULT,
         * while backendName and extras stay null unless set.
         */
        public SendPriority priority = SendPriority.DEFAULT;
        public byte[] extras;

        public void setBackendName(String backendName) {
            this.backendName = backendName;
        }

        public SendContext build() {
            return new SendContext(backendName, priority, extras);
        }
    }
}
