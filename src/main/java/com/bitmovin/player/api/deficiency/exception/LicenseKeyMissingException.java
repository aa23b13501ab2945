package com.bitmovin.player.api.deficiency.exception;

/**
 * Thrown when no player license key is found, neither in the PlayerConfig nor in the
 * application manifest.
 */
public final class LicenseKeyMissingException extends RuntimeException {
    public LicenseKeyMissingException(String message) {
        super(message);
    }

    public LicenseKeyMissingException() {
        this("No license key found. Set it in the PlayerConfig or in the AndroidManifest.");
    }
}
