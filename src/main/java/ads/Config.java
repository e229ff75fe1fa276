package ads;

/** What ConfigSource supplies; nothing reads its members yet. */
final class Config {
}
