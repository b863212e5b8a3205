// Stand-in for the ad SDK's environment: the app-side settings (channel and the like) a loader
// is built with. The stand-in loader reads nothing from it.
package flow.frame.lib;

public interface Env {
}
