// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Trips: SchoolLineService vehicle routes and tracking as the app uses them for staff trips to a
// lead (api.md §8: VehicleRoute, VehicleTrack), and the PHP trip history (skap_route_trip_history).
package backend;

final class Trips {
    private Trips() {
    }

    static void register(Routes r) {
    }
}
